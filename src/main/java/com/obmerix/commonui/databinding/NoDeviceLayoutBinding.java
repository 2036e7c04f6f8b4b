/*
 * Gives typed access to the no_device_layout layout: a LinearLayout root holding a nested
 * LinearLayout, an ImageView and a TextView. Both inflate overloads end in bind, which looks up
 * the three children and throws if any is missing, so the public fields are never null once
 * constructed.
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

public final class NoDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView tvAddEquip;

  private NoDeviceLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addLayout,
      @NonNull ImageView ivAdd, @NonNull TextView tvAddEquip) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.ivAdd = ivAdd;
    this.tvAddEquip = tvAddEquip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false for attachToRoot so that it returns the layout root itself; addView
    // then attaches it only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.no_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoDeviceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_layout;
      // add_layout is a LinearLayout nested inside the root, found by lookup, so it is a different
      // object from the one getRoot returns.
      LinearLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.tv_add_equip;
      TextView tvAddEquip = ViewBindings.findChildViewById(rootView, id);
      if (tvAddEquip == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new NoDeviceLayoutBinding((LinearLayout) rootView, addLayout, ivAdd, tvAddEquip);
    }
    // id still holds the lookup that failed, so the message names add_layout, iv_add or
    // tv_add_equip, whichever was absent first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
