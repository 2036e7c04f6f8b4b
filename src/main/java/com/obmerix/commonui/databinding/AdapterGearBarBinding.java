/*
 * Binds the adapter_gear_bar layout, locating the LinearLayout with id bar_view beneath a
 * LinearLayout root. inflate builds the tree and always ends in bind, which throws
 * NullPointerException if bar_view is absent.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class AdapterGearBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child of the root, not the root itself, even though both are LinearLayouts; getRoot returns
   * the outer one.
   */
  @NonNull
  public final LinearLayout barView;

  private AdapterGearBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barView) {
    this.rootView = rootView;
    this.barView = barView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGearBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGearBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_gear_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGearBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bar_view;
      // The generic lookup takes its type from this assignment, so a view with this id of another
      // type would fail with ClassCastException at this line.
      LinearLayout barView = ViewBindings.findChildViewById(rootView, id);
      if (barView == null) {
        break missingId;
      }

      return new AdapterGearBarBinding((LinearLayout) rootView, barView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
