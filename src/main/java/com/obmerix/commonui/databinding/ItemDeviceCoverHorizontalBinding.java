/*
 * Binds the horizontal cover layout, whose root is a FrameLayout, to its text views, images and
 * inner layouts. It is used on its own through inflate and also nested: ItemDeviceBigBinding.bind
 * finds the container and passes it to this bind. bind checks each required child in order and
 * stops at the first missing one with a NullPointerException naming its id. Otherwise it fills the
 * private constructor, and the object keeps only view references.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ItemDeviceCoverHorizontalBinding implements ViewBinding {
  /**
   * Same object as coverHorizontalRoot. getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancelConnectH;

  @NonNull
  public final TextView connectDesTvH;

  @NonNull
  public final LinearLayout connectFailLayoutH;

  @NonNull
  public final ImageView connectIvH;

  @NonNull
  public final FrameLayout coverHorizontalRoot;

  @NonNull
  public final FrameLayout deviceConnectLayoutH;

  @NonNull
  public final ImageView failCloseH;

  @NonNull
  public final TextView reconnectBtnH;

  private ItemDeviceCoverHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancelConnectH, @NonNull TextView connectDesTvH,
      @NonNull LinearLayout connectFailLayoutH, @NonNull ImageView connectIvH,
      @NonNull FrameLayout coverHorizontalRoot, @NonNull FrameLayout deviceConnectLayoutH,
      @NonNull ImageView failCloseH, @NonNull TextView reconnectBtnH) {
    this.rootView = rootView;
    this.btnCancelConnectH = btnCancelConnectH;
    this.connectDesTvH = connectDesTvH;
    this.connectFailLayoutH = connectFailLayoutH;
    this.connectIvH = connectIvH;
    this.coverHorizontalRoot = coverHorizontalRoot;
    this.deviceConnectLayoutH = deviceConnectLayoutH;
    this.failCloseH = failCloseH;
    this.reconnectBtnH = reconnectBtnH;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceCoverHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout_ attributes are not applied until the view is added to
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceCoverHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the FrameLayout root is returned rather than the parent. addView
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_device_cover_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceCoverHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so a break leaves the failing id for the message. When
    // called from ItemDeviceBigBinding.bind, that inner id is the one reported.
    missingId: {
      id = R.id.btn_cancel_connect_h;
      TextView btnCancelConnectH = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelConnectH == null) {
        break missingId;
      }

      id = R.id.connect_des_tv_h;
      TextView connectDesTvH = ViewBindings.findChildViewById(rootView, id);
      if (connectDesTvH == null) {
        break missingId;
      }

      id = R.id.connect_fail_layout_h;
      LinearLayout connectFailLayoutH = ViewBindings.findChildViewById(rootView, id);
      if (connectFailLayoutH == null) {
        break missingId;
      }

      id = R.id.connect_iv_h;
      ImageView connectIvH = ViewBindings.findChildViewById(rootView, id);
      if (connectIvH == null) {
        break missingId;
      }

      // The root is used directly since the child search does not match it. This cast precedes the
      // last three lookups, so a root that is not a FrameLayout throws ClassCastException here,
      // also when reached through ItemDeviceBigBinding.bind.
      FrameLayout coverHorizontalRoot = (FrameLayout) rootView;

      id = R.id.device_connect_layout_h;
      FrameLayout deviceConnectLayoutH = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectLayoutH == null) {
        break missingId;
      }

      id = R.id.fail_close_h;
      ImageView failCloseH = ViewBindings.findChildViewById(rootView, id);
      if (failCloseH == null) {
        break missingId;
      }

      id = R.id.reconnect_btn_h;
      TextView reconnectBtnH = ViewBindings.findChildViewById(rootView, id);
      if (reconnectBtnH == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as coverHorizontalRoot, so getRoot and that
      // field give the same FrameLayout.
      return new ItemDeviceCoverHorizontalBinding((FrameLayout) rootView, btnCancelConnectH,
          connectDesTvH, connectFailLayoutH, connectIvH, coverHorizontalRoot, deviceConnectLayoutH,
          failCloseH, reconnectBtnH);
    }
    // Reached only through a break. A missing reconnect_btn_h, for example, gives a message ending
    // in id/reconnect_btn_h.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
