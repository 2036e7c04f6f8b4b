/*
 * Binds one row of the adapter_area_code layout: an ImageView and two TextViews found under a
 * LinearLayout root. Callers either inflate a fresh row, optionally adding it to a parent, or pass
 * an existing root to bind. Both paths end in bind, which returns a fully populated binding or
 * throws NullPointerException for the first id it cannot find.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class AdapterAreaCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView areaImage;

  @NonNull
  public final TextView areaName;

  @NonNull
  public final TextView areaNumber;

  private AdapterAreaCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView areaImage,
      @NonNull TextView areaName, @NonNull TextView areaNumber) {
    this.rootView = rootView;
    this.areaImage = areaImage;
    this.areaName = areaName;
    this.areaNumber = areaNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAreaCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no parent-derived layout parameters, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the row's root rather than the parent, which bind
    // needs for its LinearLayout cast.
    View root = inflater.inflate(R.layout.adapter_area_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAreaCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.area_image;
      ImageView areaImage = ViewBindings.findChildViewById(rootView, id);
      if (areaImage == null) {
        break missingId;
      }

      id = R.id.area_name;
      TextView areaName = ViewBindings.findChildViewById(rootView, id);
      if (areaName == null) {
        break missingId;
      }

      id = R.id.area_number;
      TextView areaNumber = ViewBindings.findChildViewById(rootView, id);
      if (areaNumber == null) {
        break missingId;
      }

      return new AdapterAreaCodeBinding((LinearLayout) rootView, areaImage, areaName, areaNumber);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id such as the area_number entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
