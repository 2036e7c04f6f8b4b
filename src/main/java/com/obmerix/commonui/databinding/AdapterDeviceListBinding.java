/*
 * Binds the adapter_device_list layout, which needs five views under a LinearLayout root: two
 * ImageViews and three TextViews. Both inflate overloads funnel into bind, and bind is also the
 * entry point for a root that already exists. Each view is held in a final field that is never
 * null, because bind throws NullPointerException instead of building a partial binding.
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

public final class AdapterDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView onLineImg;

  @NonNull
  public final TextView rssiTv;

  private AdapterDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceMac, @NonNull TextView deviceName,
      @NonNull ImageView onLineImg, @NonNull TextView rssiTv) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceMac = deviceMac;
    this.deviceName = deviceName;
    this.onLineImg = onLineImg;
    this.rssiTv = rssiTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDeviceListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // break missingId leaves this labeled block with id still set to the lookup that failed. The
    // block cannot end normally, because it ends in a return.
    missingId: {
      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_mac;
      TextView deviceMac = ViewBindings.findChildViewById(rootView, id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.on_line_img;
      ImageView onLineImg = ViewBindings.findChildViewById(rootView, id);
      if (onLineImg == null) {
        break missingId;
      }

      // Checked last, so a missing rssi_tv is reported only when the four earlier ids were all
      // found.
      id = R.id.rssi_tv;
      TextView rssiTv = ViewBindings.findChildViewById(rootView, id);
      if (rssiTv == null) {
        break missingId;
      }

      return new AdapterDeviceListBinding((LinearLayout) rootView, deviceIcon, deviceMac,
          deviceName, onLineImg, rssiTv);
    }
    // For example, if device_icon and rssi_tv were both missing, the checks stop at device_icon
    // and the message names only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
