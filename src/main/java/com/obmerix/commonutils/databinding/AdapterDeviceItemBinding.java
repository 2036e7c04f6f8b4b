/*
 * Binds the adapter_device_item layout to typed fields, so callers reach its button, two
 * containers, icon and three text views without their own lookups. Both inflate overloads inflate
 * that layout and pass the root to bind. bind finds seven child views by ID in a fixed order and
 * builds the object only when every one is found. A missing view ends the search and throws with
 * its resource name, so any instance holds only non-null views. The root must be a RelativeLayout
 * because bind casts it.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class AdapterDeviceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnUnbind;

  @NonNull
  public final LinearLayout contentCard;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final LinearLayout menuLayer;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Private, so instances come only from bind after each view has passed its null check.
   */
  private AdapterDeviceItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnUnbind,
      @NonNull LinearLayout contentCard, @NonNull ImageView deviceIcon,
      @NonNull LinearLayout menuLayer, @NonNull TextView tvMac, @NonNull TextView tvName,
      @NonNull TextView tvTypeName) {
    this.rootView = rootView;
    this.btnUnbind = btnUnbind;
    this.contentCard = contentCard;
    this.deviceIcon = deviceIcon;
    this.menuLayer = menuLayer;
    this.tvMac = tvMac;
    this.tvName = tvName;
    this.tvTypeName = tvTypeName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params here. Attaching is left to the addView
    // step below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDeviceItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      id = R.id.btn_unbind;
      TextView btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.content_card;
      LinearLayout contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.menu_layer;
      LinearLayout menuLayer = ViewBindings.findChildViewById(rootView, id);
      if (menuLayer == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      return new AdapterDeviceItemBinding((RelativeLayout) rootView, btnUnbind, contentCard,
          deviceIcon, menuLayer, tvMac, tvName, tvTypeName);
    }
    // id still holds the ID tried last, so the message names the first missing view. If btn_unbind
    // is present and content_card is absent, the search stops there and names content_card, and
    // the later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
