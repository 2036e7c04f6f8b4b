/*
 * Binds the views of the item_device_small layout, rooted in a RelativeLayout, to typed public
 * fields holding text, image and container views, a CardView and an ArcView. Both inflate
 * overloads produce the root and pass it to bind, which walks a fixed sequence of id lookups. Each
 * lookup stores its id first, so a break out of the labeled block leaves the missing id in place.
 * When every lookup succeeds, bind casts the root and hands root and children to the private
 * constructor. Otherwise it throws NullPointerException carrying that id's resource name.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.ArcView;

public final class ItemDeviceSmallBinding implements ViewBinding {
  /**
   * Not found by id: bind fills it by casting the view it was given, so it is exactly the view the
   * caller passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout additionalUpgradeContainer;

  @NonNull
  public final LinearLayout additionalVersionContainer;

  /**
   * Custom view type from the commonutils view package; this binding only holds the reference and
   * sets nothing on it.
   */
  @NonNull
  public final ArcView arcBattery;

  /**
   * Typed as TextView despite the btn prefix, as are the other btn fields; a Button in the layout
   * still fits because Button extends TextView.
   */
  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView btnReplace;

  @NonNull
  public final TextView btnShutdown;

  @NonNull
  public final TextView btnSleepRefresh;

  @NonNull
  public final TextView btnSleepReplace;

  /**
   * Needs the androidx CardView class or a subclass under content_card, since bind assigns its
   * lookup to this type.
   */
  @NonNull
  public final CardView contentCard;

  @NonNull
  public final TextView faultCheckTv;

  @NonNull
  public final LinearLayout faultDetailsLayout;

  @NonNull
  public final TextView faultInfoHintDesTv;

  @NonNull
  public final TextView faultInfoTv;

  @NonNull
  public final TextView fwVersionHintDesTv;

  @NonNull
  public final TextView fwVersionTv;

  @NonNull
  public final ImageView ivDetailsClose;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivFault;

  @NonNull
  public final ImageView ivFaultView;

  @NonNull
  public final ImageView ivSleepIcon;

  @NonNull
  public final ImageView ivUpgrade;

  @NonNull
  public final ImageView ivUpgradeView;

  @NonNull
  public final LinearLayout layoutShareSwitch;

  @NonNull
  public final LinearLayout menuLayer;

  @NonNull
  public final LinearLayout shareStatusOffLayout;

  @NonNull
  public final LinearLayout shareStatusOnLayout;

  /**
   * Only child field typed as FrameLayout; the layout's view under sleep_cover_layout must be one.
   */
  @NonNull
  public final FrameLayout sleepCoverLayout;

  @NonNull
  public final ImageView sleepLoadingIv;

  @NonNull
  public final LinearLayout sleepLoadingLayout;

  @NonNull
  public final LinearLayout sleepTipLayout;

  @NonNull
  public final TextView tvBatteryPercent;

  @NonNull
  public final TextView tvDeviceSn;

  @NonNull
  public final TextView tvDeviceVersion;

  @NonNull
  public final TextView tvSmallDeviceName;

  @NonNull
  public final LinearLayout upgradeAndFaultViewLayout;

  @NonNull
  public final TextView upgradeCheckTv;

  @NonNull
  public final LinearLayout upgradeDetailsLayout;

  /**
   * Private, so instances come only from bind, after every lookup was non-null. Each argument goes
   * unchecked into the field of the same name. The call in bind must therefore keep this parameter
   * order: swapping two arguments of the same type, such as the two share-status layouts, would
   * still compile but put each view in the other's field.
   */
  private ItemDeviceSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout additionalUpgradeContainer,
      @NonNull LinearLayout additionalVersionContainer, @NonNull ArcView arcBattery,
      @NonNull TextView btnConnect, @NonNull TextView btnReplace, @NonNull TextView btnShutdown,
      @NonNull TextView btnSleepRefresh, @NonNull TextView btnSleepReplace,
      @NonNull CardView contentCard, @NonNull TextView faultCheckTv,
      @NonNull LinearLayout faultDetailsLayout, @NonNull TextView faultInfoHintDesTv,
      @NonNull TextView faultInfoTv, @NonNull TextView fwVersionHintDesTv,
      @NonNull TextView fwVersionTv, @NonNull ImageView ivDetailsClose,
      @NonNull ImageView ivDeviceIcon, @NonNull ImageView ivFault, @NonNull ImageView ivFaultView,
      @NonNull ImageView ivSleepIcon, @NonNull ImageView ivUpgrade,
      @NonNull ImageView ivUpgradeView, @NonNull LinearLayout layoutShareSwitch,
      @NonNull LinearLayout menuLayer, @NonNull LinearLayout shareStatusOffLayout,
      @NonNull LinearLayout shareStatusOnLayout, @NonNull FrameLayout sleepCoverLayout,
      @NonNull ImageView sleepLoadingIv, @NonNull LinearLayout sleepLoadingLayout,
      @NonNull LinearLayout sleepTipLayout, @NonNull TextView tvBatteryPercent,
      @NonNull TextView tvDeviceSn, @NonNull TextView tvDeviceVersion,
      @NonNull TextView tvSmallDeviceName, @NonNull LinearLayout upgradeAndFaultViewLayout,
      @NonNull TextView upgradeCheckTv, @NonNull LinearLayout upgradeDetailsLayout) {
    this.rootView = rootView;
    this.additionalUpgradeContainer = additionalUpgradeContainer;
    this.additionalVersionContainer = additionalVersionContainer;
    this.arcBattery = arcBattery;
    this.btnConnect = btnConnect;
    this.btnReplace = btnReplace;
    this.btnShutdown = btnShutdown;
    this.btnSleepRefresh = btnSleepRefresh;
    this.btnSleepReplace = btnSleepReplace;
    this.contentCard = contentCard;
    this.faultCheckTv = faultCheckTv;
    this.faultDetailsLayout = faultDetailsLayout;
    this.faultInfoHintDesTv = faultInfoHintDesTv;
    this.faultInfoTv = faultInfoTv;
    this.fwVersionHintDesTv = fwVersionHintDesTv;
    this.fwVersionTv = fwVersionTv;
    this.ivDetailsClose = ivDetailsClose;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivFault = ivFault;
    this.ivFaultView = ivFaultView;
    this.ivSleepIcon = ivSleepIcon;
    this.ivUpgrade = ivUpgrade;
    this.ivUpgradeView = ivUpgradeView;
    this.layoutShareSwitch = layoutShareSwitch;
    this.menuLayer = menuLayer;
    this.shareStatusOffLayout = shareStatusOffLayout;
    this.shareStatusOnLayout = shareStatusOnLayout;
    this.sleepCoverLayout = sleepCoverLayout;
    this.sleepLoadingIv = sleepLoadingIv;
    this.sleepLoadingLayout = sleepLoadingLayout;
    this.sleepTipLayout = sleepTipLayout;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvDeviceSn = tvDeviceSn;
    this.tvDeviceVersion = tvDeviceVersion;
    this.tvSmallDeviceName = tvSmallDeviceName;
    this.upgradeAndFaultViewLayout = upgradeAndFaultViewLayout;
    this.upgradeCheckTv = upgradeCheckTv;
    this.upgradeDetailsLayout = upgradeDetailsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout for the binding's whole life; the interface declares View,
    // and this narrower type spares callers a cast.
    return rootView;
  }

  @NonNull
  public static ItemDeviceSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params; attachToParent true adds the root before
    // bind runs, so a failing bind leaves the view in parent, and a null parent with true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_device_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceSmallBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Lookups run in this fixed order and stop at the first null, so only one id is ever reported;
    // with both btn_connect and tv_device_sn absent, the break after btn_connect fires and the
    // message names only that id.
    missingId: {
      id = R.id.additional_upgrade_container;
      LinearLayout additionalUpgradeContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalUpgradeContainer == null) {
        break missingId;
      }

      id = R.id.additional_version_container;
      LinearLayout additionalVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalVersionContainer == null) {
        break missingId;
      }

      id = R.id.arc_battery;
      // findChildViewById is generic, so the cast to ArcView happens at this assignment; a view of
      // another class under arc_battery throws ClassCastException here and never reaches the null
      // check.
      ArcView arcBattery = ViewBindings.findChildViewById(rootView, id);
      if (arcBattery == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_replace;
      TextView btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.btn_shutdown;
      TextView btnShutdown = ViewBindings.findChildViewById(rootView, id);
      if (btnShutdown == null) {
        break missingId;
      }

      id = R.id.btn_sleep_refresh;
      TextView btnSleepRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnSleepRefresh == null) {
        break missingId;
      }

      id = R.id.btn_sleep_replace;
      TextView btnSleepReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnSleepReplace == null) {
        break missingId;
      }

      id = R.id.content_card;
      // Same rule as the ArcView step: the view under content_card must be a CardView or subclass,
      // or this assignment throws before the null check.
      CardView contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.fault_check_tv;
      TextView faultCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (faultCheckTv == null) {
        break missingId;
      }

      id = R.id.fault_details_layout;
      LinearLayout faultDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (faultDetailsLayout == null) {
        break missingId;
      }

      id = R.id.fault_info_hint_des_tv;
      TextView faultInfoHintDesTv = ViewBindings.findChildViewById(rootView, id);
      if (faultInfoHintDesTv == null) {
        break missingId;
      }

      id = R.id.fault_info_tv;
      TextView faultInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (faultInfoTv == null) {
        break missingId;
      }

      id = R.id.fw_version_hint_des_tv;
      TextView fwVersionHintDesTv = ViewBindings.findChildViewById(rootView, id);
      if (fwVersionHintDesTv == null) {
        break missingId;
      }

      id = R.id.fw_version_tv;
      TextView fwVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (fwVersionTv == null) {
        break missingId;
      }

      id = R.id.iv_details_close;
      ImageView ivDetailsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailsClose == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      // iv_fault and iv_fault_view are separate ids, each checked on its own; a layout holding
      // just one of them fails at whichever is absent.
      id = R.id.iv_fault;
      ImageView ivFault = ViewBindings.findChildViewById(rootView, id);
      if (ivFault == null) {
        break missingId;
      }

      id = R.id.iv_fault_view;
      ImageView ivFaultView = ViewBindings.findChildViewById(rootView, id);
      if (ivFaultView == null) {
        break missingId;
      }

      id = R.id.iv_sleep_icon;
      ImageView ivSleepIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepIcon == null) {
        break missingId;
      }

      id = R.id.iv_upgrade;
      ImageView ivUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgrade == null) {
        break missingId;
      }

      id = R.id.iv_upgrade_view;
      ImageView ivUpgradeView = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgradeView == null) {
        break missingId;
      }

      id = R.id.layout_share_switch;
      LinearLayout layoutShareSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareSwitch == null) {
        break missingId;
      }

      id = R.id.menu_layer;
      LinearLayout menuLayer = ViewBindings.findChildViewById(rootView, id);
      if (menuLayer == null) {
        break missingId;
      }

      // These two ids are spelled in camelCase in R.id while the others use snake_case, so field
      // and id names match character for character here.
      id = R.id.shareStatusOffLayout;
      LinearLayout shareStatusOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareStatusOffLayout == null) {
        break missingId;
      }

      id = R.id.shareStatusOnLayout;
      LinearLayout shareStatusOnLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareStatusOnLayout == null) {
        break missingId;
      }

      id = R.id.sleep_cover_layout;
      // The FrameLayout cast for sleep_cover_layout is applied at this assignment, like every
      // typed lookup in this method.
      FrameLayout sleepCoverLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepCoverLayout == null) {
        break missingId;
      }

      id = R.id.sleep_loading_iv;
      ImageView sleepLoadingIv = ViewBindings.findChildViewById(rootView, id);
      if (sleepLoadingIv == null) {
        break missingId;
      }

      id = R.id.sleep_loading_layout;
      LinearLayout sleepLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepLoadingLayout == null) {
        break missingId;
      }

      id = R.id.sleep_tip_layout;
      LinearLayout sleepTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepTipLayout == null) {
        break missingId;
      }

      id = R.id.tv_battery_percent;
      TextView tvBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercent == null) {
        break missingId;
      }

      id = R.id.tv_device_sn;
      TextView tvDeviceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSn == null) {
        break missingId;
      }

      id = R.id.tv_device_version;
      TextView tvDeviceVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceVersion == null) {
        break missingId;
      }

      id = R.id.tv_small_device_name;
      TextView tvSmallDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvSmallDeviceName == null) {
        break missingId;
      }

      id = R.id.upgrade_and_fault_view_layout;
      LinearLayout upgradeAndFaultViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeAndFaultViewLayout == null) {
        break missingId;
      }

      id = R.id.upgrade_check_tv;
      TextView upgradeCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeCheckTv == null) {
        break missingId;
      }

      // Final lookup; getting past it means all the earlier lookups returned non-null views.
      id = R.id.upgrade_details_layout;
      LinearLayout upgradeDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDetailsLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all child lookups succeed, so a root
      // of another type passes every lookup and then fails with ClassCastException rather than a
      // missing-view error.
      return new ItemDeviceSmallBinding((RelativeLayout) rootView, additionalUpgradeContainer,
          additionalVersionContainer, arcBattery, btnConnect, btnReplace, btnShutdown,
          btnSleepRefresh, btnSleepReplace, contentCard, faultCheckTv, faultDetailsLayout,
          faultInfoHintDesTv, faultInfoTv, fwVersionHintDesTv, fwVersionTv, ivDetailsClose,
          ivDeviceIcon, ivFault, ivFaultView, ivSleepIcon, ivUpgrade, ivUpgradeView,
          layoutShareSwitch, menuLayer, shareStatusOffLayout, shareStatusOnLayout,
          sleepCoverLayout, sleepLoadingIv, sleepLoadingLayout, sleepTipLayout, tvBatteryPercent,
          tvDeviceSn, tvDeviceVersion, tvSmallDeviceName, upgradeAndFaultViewLayout, upgradeCheckTv,
          upgradeDetailsLayout);
    }
    // Reached only by a break: id still holds the last id assigned, the one whose lookup returned
    // null, and getResourceName gives its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
