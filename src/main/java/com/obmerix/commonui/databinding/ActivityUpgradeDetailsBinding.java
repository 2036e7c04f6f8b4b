/*
 * Binds the activity_upgrade_details layout, exposing its LinearLayout root and nine children, one
 * ImageView and eight TextViews, as final fields. A caller either inflates through inflate, which
 * always finishes in bind, or passes an existing view tree to bind. bind checks the ids one by one
 * in field order. It either returns a fully populated object or throws naming the first id it
 * could not resolve, so a returned binding never holds a null view.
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

public final class ActivityUpgradeDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceAccessoriesNameTv;

  @NonNull
  public final ImageView deviceIconIv;

  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceNameTv;

  /**
   * Declared as a TextView, so the layout's view with this id must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView upgradeBtn;

  @NonNull
  public final TextView upgradeContentTitleTv;

  @NonNull
  public final TextView upgradeContentTv;

  @NonNull
  public final TextView upgradeTimeTv;

  @NonNull
  public final TextView upgradeTitleTv;

  private ActivityUpgradeDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceAccessoriesNameTv, @NonNull ImageView deviceIconIv,
      @NonNull TextView deviceMacTv, @NonNull TextView deviceNameTv, @NonNull TextView upgradeBtn,
      @NonNull TextView upgradeContentTitleTv, @NonNull TextView upgradeContentTv,
      @NonNull TextView upgradeTimeTv, @NonNull TextView upgradeTitleTv) {
    this.rootView = rootView;
    this.deviceAccessoriesNameTv = deviceAccessoriesNameTv;
    this.deviceIconIv = deviceIconIv;
    this.deviceMacTv = deviceMacTv;
    this.deviceNameTv = deviceNameTv;
    this.upgradeBtn = upgradeBtn;
    this.upgradeContentTitleTv = upgradeContentTitleTv;
    this.upgradeContentTv = upgradeContentTv;
    this.upgradeTimeTv = upgradeTimeTv;
    this.upgradeTitleTv = upgradeTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; attaching happens in the branch below.
    View root = inflater.inflate(R.layout.activity_upgrade_details, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.device_accessories_name_tv;
      // The generic lookup is cast to the local's declared type, so a view with this id but an
      // incompatible class fails with ClassCastException instead of returning null.
      TextView deviceAccessoriesNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceAccessoriesNameTv == null) {
        break missingId;
      }

      id = R.id.device_icon_iv;
      ImageView deviceIconIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceIconIv == null) {
        break missingId;
      }

      id = R.id.device_mac_tv;
      TextView deviceMacTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacTv == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      TextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.upgrade_btn;
      TextView upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      id = R.id.upgrade_content_title_tv;
      TextView upgradeContentTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentTitleTv == null) {
        break missingId;
      }

      id = R.id.upgrade_content_tv;
      TextView upgradeContentTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentTv == null) {
        break missingId;
      }

      id = R.id.upgrade_time_tv;
      TextView upgradeTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTimeTv == null) {
        break missingId;
      }

      id = R.id.upgrade_title_tv;
      TextView upgradeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTitleTv == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point, and the root must also be a LinearLayout
      // for the cast to pass.
      return new ActivityUpgradeDetailsBinding((LinearLayout) rootView, deviceAccessoriesNameTv,
          deviceIconIv, deviceMacTv, deviceNameTv, upgradeBtn, upgradeContentTitleTv,
          upgradeContentTv, upgradeTimeTv, upgradeTitleTv);
    }
    // The reported name comes from id, which was set just before the failed lookup. If
    // device_mac_tv is absent, device_accessories_name_tv and device_icon_iv were already found,
    // and the error names device_mac_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
