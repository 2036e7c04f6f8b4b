/*
 * Binds the adapter_firmware layout: eight views under a LinearLayout root, namely two
 * LinearLayouts, two ImageViews and four TextViews. Both inflate overloads end in bind, which runs
 * the eight lookups in declaration order and builds the binding only when every one succeeds. Any
 * gap stops the sequence and raises NullPointerException naming the missing id, so callers never
 * see a partly filled binding.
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

public final class AdapterFirmwareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from the root returned by getRoot: bind finds it by searching beneath the root, so it
   * is a descendant rather than the root view.
   */
  @NonNull
  public final LinearLayout adapterFirmwareRootLayout;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivUpgrade;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvSoftwareVersion;

  @NonNull
  public final LinearLayout upgradeLayout;

  /**
   * Parameter order matches the field and lookup order. bind passes the views by position, so
   * reordering here requires the same change in bind's return.
   */
  private AdapterFirmwareBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adapterFirmwareRootLayout, @NonNull ImageView ivDevice,
      @NonNull ImageView ivUpgrade, @NonNull TextView tvDate, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvDeviceName, @NonNull TextView tvSoftwareVersion,
      @NonNull LinearLayout upgradeLayout) {
    this.rootView = rootView;
    this.adapterFirmwareRootLayout = adapterFirmwareRootLayout;
    this.ivDevice = ivDevice;
    this.ivUpgrade = ivUpgrade;
    this.tvDate = tvDate;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvSoftwareVersion = tvSoftwareVersion;
    this.upgradeLayout = upgradeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_firmware, parent, false);
    // Attaching after inflation keeps the inflater from returning the parent. A null parent with
    // attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFirmwareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Searched beneath rootView only, so this id must belong to a descendant; if it is set on
      // the root itself, the lookup returns null and bind throws.
      id = R.id.adapter_firmware_root_layout;
      LinearLayout adapterFirmwareRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (adapterFirmwareRootLayout == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.iv_upgrade;
      ImageView ivUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_software_version;
      TextView tvSoftwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftwareVersion == null) {
        break missingId;
      }

      id = R.id.upgrade_layout;
      LinearLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast fails with ClassCastException if
      // the inflated root is not a LinearLayout.
      return new AdapterFirmwareBinding((LinearLayout) rootView, adapterFirmwareRootLayout,
          ivDevice, ivUpgrade, tvDate, tvDeviceMac, tvDeviceName, tvSoftwareVersion,
          upgradeLayout);
    }
    // With eight checks, the first failure masks the rest: if tv_date and upgrade_layout were both
    // missing, only tv_date is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
