/*
 * Gives typed access to the adapter_device_list2 layout: two TextViews and an ImageView located
 * beneath a LinearLayout root. inflate creates the tree and delegates to bind. bind checks the ids
 * in a fixed order, device_mac, then device_name, then on_line_img, and stops at the first missing
 * one.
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

public final class AdapterDeviceList2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView onLineImg;

  /**
   * Private, so every instance comes from bind after all three views were found.
   */
  private AdapterDeviceList2Binding(@NonNull LinearLayout rootView, @NonNull TextView deviceMac,
      @NonNull TextView deviceName, @NonNull ImageView onLineImg) {
    this.rootView = rootView;
    this.deviceMac = deviceMac;
    this.deviceName = deviceName;
    this.onLineImg = onLineImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDeviceList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDeviceList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_device_list2, parent, false);
    // The add happens only after inflation with attaching disabled, so the parent ends up holding
    // the row while bind still receives the row itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDeviceList2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.device_mac;
      // Returns null when no view under rootView has this id, or when rootView is not a ViewGroup;
      // either case breaks out to the error path.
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

      return new AdapterDeviceList2Binding((LinearLayout) rootView, deviceMac, deviceName,
          onLineImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
