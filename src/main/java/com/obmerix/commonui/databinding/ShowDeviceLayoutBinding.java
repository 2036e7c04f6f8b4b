/*
 * Gives typed access to the show_device_layout layout: a LinearLayout root with a device image and
 * label, a battery image with value and unit text views, and an accessories state text. The
 * inflate overloads create the tree and pass it to bind. bind resolves all six children in
 * declaration order, and any single missing view stops construction with an exception naming it.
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

public final class ShowDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Device picture; its caption is held separately in imgDeviceTv.
   */
  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final TextView imgDeviceTv;

  /**
   * The battery is split over three views, ivBattery for the icon, tvBattery for the value and
   * tvBatteryUnit for the unit, so a caller updating the level can change the value without
   * rewriting the unit.
   */
  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final TextView showDeviceLayoutAccessoriesState;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBatteryUnit;

  /**
   * Parameter order matches the lookup order in bind and the return call at its end, which passes
   * the six views positionally.
   */
  private ShowDeviceLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDevice,
      @NonNull TextView imgDeviceTv, @NonNull ImageView ivBattery,
      @NonNull TextView showDeviceLayoutAccessoriesState, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryUnit) {
    this.rootView = rootView;
    this.imgDevice = imgDevice;
    this.imgDeviceTv = imgDeviceTv;
    this.ivBattery = ivBattery;
    this.showDeviceLayoutAccessoriesState = showDeviceLayoutAccessoriesState;
    this.tvBattery = tvBattery;
    this.tvBatteryUnit = tvBatteryUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind needs to cast to
    // LinearLayout; addView then attaches it only for a true attachToParent.
    View root = inflater.inflate(R.layout.show_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowDeviceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming the missing view.
      id = R.id.img_device;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      // img_deviceTv mixes naming styles, but the lookup uses it exactly as written in R.id, so
      // renaming the layout id requires this line to change with it.
      id = R.id.img_deviceTv;
      TextView imgDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceTv == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.show_device_layout_accessories_state;
      TextView showDeviceLayoutAccessoriesState = ViewBindings.findChildViewById(rootView, id);
      if (showDeviceLayoutAccessoriesState == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      // The unit text is checked last. Example: if only tv_battery_unit is absent, the first five
      // lookups succeed and the exception names tv_battery_unit.
      id = R.id.tv_battery_unit;
      TextView tvBatteryUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryUnit == null) {
        break missingId;
      }

      // Reached only when all six lookups found their views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ShowDeviceLayoutBinding((LinearLayout) rootView, imgDevice, imgDeviceTv, ivBattery,
          showDeviceLayoutAccessoriesState, tvBattery, tvBatteryUnit);
    }
    // The thrown NullPointerException carries the full resource name of the missing id, so the
    // message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
