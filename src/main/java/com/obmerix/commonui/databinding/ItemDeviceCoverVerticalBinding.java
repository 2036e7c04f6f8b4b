/*
 * Binds the views of the item_device_cover_vertical layout to typed fields, so callers reach them
 * without lookups of their own. Either inflate method builds the layout and hands its root to
 * bind. bind finds each required child by id and throws at the first one that is absent. Otherwise
 * it passes every view it found to the private constructor. The result only holds references; it
 * keeps no other state and changes nothing on the views.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ItemDeviceCoverVerticalBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose FrameLayout return type saves callers a cast
   * from View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancelConnectV;

  @NonNull
  public final TextView connectDesTvV;

  @NonNull
  public final LinearLayout connectFailLayoutV;

  @NonNull
  public final ImageView connectIvV;

  /**
   * Unlike the other fields, this is not a child lookup: bind casts the root itself into it, so it
   * and getRoot() refer to one FrameLayout.
   */
  @NonNull
  public final FrameLayout coverVerticalRoot;

  @NonNull
  public final LinearLayout deviceConnectLayoutV;

  @NonNull
  public final ImageView failCloseV;

  @NonNull
  public final TextView reconnectBtnV;

  private ItemDeviceCoverVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancelConnectV, @NonNull TextView connectDesTvV,
      @NonNull LinearLayout connectFailLayoutV, @NonNull ImageView connectIvV,
      @NonNull FrameLayout coverVerticalRoot, @NonNull LinearLayout deviceConnectLayoutV,
      @NonNull ImageView failCloseV, @NonNull TextView reconnectBtnV) {
    this.rootView = rootView;
    this.btnCancelConnectV = btnCancelConnectV;
    this.connectDesTvV = connectDesTvV;
    this.connectFailLayoutV = connectFailLayoutV;
    this.connectIvV = connectIvV;
    this.coverVerticalRoot = coverVerticalRoot;
    this.deviceConnectLayoutV = deviceConnectLayoutV;
    this.failCloseV = failCloseV;
    this.reconnectBtnV = reconnectBtnV;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceCoverVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceCoverVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; with attachToParent true
    // the root is added before bind runs, so if bind then throws the view stays in parent, and a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_device_cover_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceCoverVerticalBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view not found;
    // e.g. with btn_cancel_connect_v present but connect_des_tv_v absent, the second break fires
    // and id still holds connect_des_tv_v.
    missingId: {
      id = R.id.btn_cancel_connect_v;
      Button btnCancelConnectV = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelConnectV == null) {
        break missingId;
      }

      id = R.id.connect_des_tv_v;
      TextView connectDesTvV = ViewBindings.findChildViewById(rootView, id);
      if (connectDesTvV == null) {
        break missingId;
      }

      id = R.id.connect_fail_layout_v;
      LinearLayout connectFailLayoutV = ViewBindings.findChildViewById(rootView, id);
      if (connectFailLayoutV == null) {
        break missingId;
      }

      id = R.id.connect_iv_v;
      ImageView connectIvV = ViewBindings.findChildViewById(rootView, id);
      if (connectIvV == null) {
        break missingId;
      }

      // This cast runs before the last three lookups, so a root that is not a FrameLayout throws
      // ClassCastException here even when a later child is missing.
      FrameLayout coverVerticalRoot = (FrameLayout) rootView;

      id = R.id.device_connect_layout_v;
      LinearLayout deviceConnectLayoutV = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectLayoutV == null) {
        break missingId;
      }

      id = R.id.fail_close_v;
      ImageView failCloseV = ViewBindings.findChildViewById(rootView, id);
      if (failCloseV == null) {
        break missingId;
      }

      id = R.id.reconnect_btn_v;
      TextView reconnectBtnV = ViewBindings.findChildViewById(rootView, id);
      if (reconnectBtnV == null) {
        break missingId;
      }

      return new ItemDeviceCoverVerticalBinding((FrameLayout) rootView, btnCancelConnectV,
          connectDesTvV, connectFailLayoutV, connectIvV, coverVerticalRoot, deviceConnectLayoutV,
          failCloseV, reconnectBtnV);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
