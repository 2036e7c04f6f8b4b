/*
 * Wraps the activity_name_device layout, whose root is a ScrollView, and exposes an ImageView, a
 * confirm Button and an EditText as final fields. inflate builds the tree and calls bind. bind
 * resolves the three children in order and throws, naming the first one it cannot find.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityNameDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView activityNameDeviceLogo;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etMac;

  /**
   * Private, so the only way to obtain an instance is bind, after every child has been resolved.
   */
  private ActivityNameDeviceBinding(@NonNull ScrollView rootView,
      @NonNull ImageView activityNameDeviceLogo, @NonNull Button btnConfirm,
      @NonNull EditText etMac) {
    this.rootView = rootView;
    this.activityNameDeviceLogo = activityNameDeviceLogo;
    this.btnConfirm = btnConfirm;
    this.etMac = etMac;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNameDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNameDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; parent, when given, only shapes the layout params, and
    // the addView below is what attaches the view.
    View root = inflater.inflate(R.layout.activity_name_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNameDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // If the logo is present but btn_confirm is absent, id has just become R.id.btn_confirm when
      // the break runs, so the exception names that view, and et_mac is never looked up.
      id = R.id.activity_name_device_logo;
      ImageView activityNameDeviceLogo = ViewBindings.findChildViewById(rootView, id);
      if (activityNameDeviceLogo == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_mac;
      EditText etMac = ViewBindings.findChildViewById(rootView, id);
      if (etMac == null) {
        break missingId;
      }

      // Cast to ScrollView to match getRoot's return type; a root of any other class throws
      // ClassCastException here.
      return new ActivityNameDeviceBinding((ScrollView) rootView, activityNameDeviceLogo,
          btnConfirm, etMac);
    }
    // Runs only after a break, with id still naming the lookup that failed; getResourceName
    // expands it to package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
