/*
 * Binds the alert list item layout, whose root is a CardView, to one image view and six text
 * views. inflate builds the tree and passes its root to bind, and bind can also take a tree that
 * already exists. bind looks up the children in a fixed order and stops at the first one absent
 * with a NullPointerException naming it. Otherwise it constructs the binding, which only keeps the
 * references.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ItemAlertListBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as CardView, so callers can use CardView methods on the item without
   * casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivAlertIcon;

  @NonNull
  public final TextView tvAlertDeviceModel;

  @NonNull
  public final TextView tvAlertDeviceName;

  @NonNull
  public final TextView tvAlertDeviceSerial;

  @NonNull
  public final TextView tvAlertSubtitle;

  @NonNull
  public final TextView tvAlertTimestamp;

  @NonNull
  public final TextView tvAlertTitle;

  private ItemAlertListBinding(@NonNull CardView rootView, @NonNull ImageView ivAlertIcon,
      @NonNull TextView tvAlertDeviceModel, @NonNull TextView tvAlertDeviceName,
      @NonNull TextView tvAlertDeviceSerial, @NonNull TextView tvAlertSubtitle,
      @NonNull TextView tvAlertTimestamp, @NonNull TextView tvAlertTitle) {
    this.rootView = rootView;
    this.ivAlertIcon = ivAlertIcon;
    this.tvAlertDeviceModel = tvAlertDeviceModel;
    this.tvAlertDeviceName = tvAlertDeviceName;
    this.tvAlertDeviceSerial = tvAlertDeviceSerial;
    this.tvAlertSubtitle = tvAlertSubtitle;
    this.tvAlertTimestamp = tvAlertTimestamp;
    this.tvAlertTitle = tvAlertTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlertListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes from the XML are not turned into
    // layout parameters until the card is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the card itself is returned. Attaching is done by addView
    // afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_alert_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup so that a break leaves the failed id in place. With several
    // views absent, the one earliest in this order, iv_alert_icon first, is the one reported.
    missingId: {
      id = R.id.iv_alert_icon;
      // The lookup result takes the type of the receiving variable, so a view with this id of
      // another class throws ClassCastException instead of the missing-view error.
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.tv_alert_device_model;
      TextView tvAlertDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDeviceModel == null) {
        break missingId;
      }

      id = R.id.tv_alert_device_name;
      TextView tvAlertDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_alert_device_serial;
      TextView tvAlertDeviceSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDeviceSerial == null) {
        break missingId;
      }

      id = R.id.tv_alert_subtitle;
      TextView tvAlertSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_alert_timestamp;
      TextView tvAlertTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTimestamp == null) {
        break missingId;
      }

      id = R.id.tv_alert_title;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      // The CardView cast runs only after all seven children were found. So for a root of the
      // wrong type that also lacks a child, the missing child is reported rather than the cast
      // failure.
      return new ItemAlertListBinding((CardView) rootView, ivAlertIcon, tvAlertDeviceModel,
          tvAlertDeviceName, tvAlertDeviceSerial, tvAlertSubtitle, tvAlertTimestamp,
          tvAlertTitle);
    }
    // The name comes back in package:type/entry form, for example ending in id/tv_alert_title when
    // that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
