/*
 * Gives typed access to the search_device_layout layout: a LinearLayout root holding an ImageView,
 * a nested LinearLayout and a TextView. Inflating goes through the three-argument inflate, which
 * hands the view tree to bind. bind resolves the three children in a fixed order and builds the
 * binding only when all are present, otherwise it throws naming the first absent id.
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

public final class SearchDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearchDevice;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView tvSearchEquip;

  private SearchDeviceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSearchDevice, @NonNull LinearLayout searchLayout,
      @NonNull TextView tvSearchEquip) {
    this.rootView = rootView;
    this.ivSearchDevice = ivSearchDevice;
    this.searchLayout = searchLayout;
    this.tvSearchEquip = tvSearchEquip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for layout parameters; with attachToRoot false it returns
    // the layout root, and addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.search_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDeviceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image comes first in the lookup order, so if it is missing the nested layout and text
      // are never searched for and the message names iv_search_device.
      id = R.id.iv_search_device;
      ImageView ivSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchDevice == null) {
        break missingId;
      }

      // search_layout is a LinearLayout nested below the root, not the root itself, so it is found
      // by lookup rather than by casting rootView.
      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tv_search_equip;
      TextView tvSearchEquip = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEquip == null) {
        break missingId;
      }

      // All three children exist at this point; the root must still be a LinearLayout for the cast
      // to succeed.
      return new SearchDeviceLayoutBinding((LinearLayout) rootView, ivSearchDevice, searchLayout,
          tvSearchEquip);
    }
    // id holds the last id tried, which is exactly the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
