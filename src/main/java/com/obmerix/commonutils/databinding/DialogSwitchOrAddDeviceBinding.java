/*
 * Holds direct references to the switch-or-add-device dialog's FrameLayout root and its two
 * TextView children. Both inflate overloads end in bind, which can also wrap a view that is
 * already inflated. bind resolves each child by ID once and throws a NullPointerException naming
 * the first ID it cannot find.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class DialogSwitchOrAddDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addDeviceBtn;

  @NonNull
  public final TextView replaceDeviceBtn;

  private DialogSwitchOrAddDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addDeviceBtn, @NonNull TextView replaceDeviceBtn) {
    this.rootView = rootView;
    this.addDeviceBtn = addDeviceBtn;
    this.replaceDeviceBtn = replaceDeviceBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchOrAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchOrAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself instead of parent, which
    // is what bind needs. parent still supplies the layout params, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.dialog_switch_or_add_device, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchOrAddDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.add_device_btn;
      TextView addDeviceBtn = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceBtn == null) {
        break missingId;
      }

      id = R.id.replace_device_btn;
      TextView replaceDeviceBtn = ViewBindings.findChildViewById(rootView, id);
      if (replaceDeviceBtn == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new DialogSwitchOrAddDeviceBinding((FrameLayout) rootView, addDeviceBtn,
          replaceDeviceBtn);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
