/*
 * Holds typed references to the views of the fragment_gear_control layout, so callers reach them
 * through fields instead of repeated id lookups. inflate builds the tree from
 * R.layout.fragment_gear_control, may add it to a parent, and passes its root to bind; bind can
 * also be called directly on a tree built elsewhere. bind looks up each required id below the root
 * in a fixed order and wraps each included sub-layout in its own binding by calling that binding's
 * bind. Only when every lookup succeeds does it call the private constructor, which copies the
 * results into public final fields. A missing id stops the lookups at once and throws a
 * NullPointerException naming that id, so no instance is ever built with a field left unset.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonui.view.LockableScrollView;
import com.obmerix.commonutils.databinding.IncludePowerMeterBinding;
import com.obmerix.commonutils.view.CircleBatteryView;
import com.obmerix.commonutils.view.TextSwitchView;

/**
 * Final, and constructible only through bind because the constructor is private; each instance
 * belongs to one view tree, and its fields point into that tree for as long as the instance is
 * kept.
 */
public final class FragmentGearControlBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed through getRoot; bind gets it by casting
   * the view it was handed, so the layout's outermost element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout batteryContainer;

  @NonNull
  public final FrameLayout batteryLeftGroup;

  @NonNull
  public final TextView batteryLeftLabel;

  @NonNull
  public final FrameLayout batteryRightGroup;

  @NonNull
  public final TextView batteryRightLabel;

  @NonNull
  public final TextView btnFineTune;

  @NonNull
  public final TextView btnInitialCalibration;

  @NonNull
  public final LinearLayout cardContentLayout;

  @NonNull
  public final TextView chainProtectionEntryArea;

  @NonNull
  public final LinearLayout chainProtectionLayout;

  /**
   * CircleBatteryView comes from com.obmerix.commonutils.view, so the element with id
   * circle_battery_left must be of that class or a subclass, otherwise the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CircleBatteryView circleBatteryLeft;

  @NonNull
  public final CircleBatteryView circleBatteryRight;

  @NonNull
  public final TextView competitionModeEntryArea;

  @NonNull
  public final LinearLayout competitionModeLayout;

  @NonNull
  public final LinearLayout debugBtnsContainer;

  /**
   * Typed as plain View, so any element class under id debugDivider binds here, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View debugDivider;

  @NonNull
  public final LinearLayout disconnectOverlay;

  @NonNull
  public final TextView fdDisconnectOverlay;

  @NonNull
  public final LinearLayout flywheelSettingLayout;

  @NonNull
  public final LinearLayout gearDisplayContainer;

  @NonNull
  public final TextView gearMirrorEntryArea;

  @NonNull
  public final LinearLayout gearMirrorLayout;

  @NonNull
  public final LinearLayout gearShiftContainer;

  /**
   * This and the other include fields hold bindings for included sub-layouts rather than views;
   * the views inside each include are reached through the fields of that nested binding.
   */
  @NonNull
  public final IncludeAdjustGearBinding includeAdjustGear;

  @NonNull
  public final IncludeAsSettingBinding includeAsSetting;

  @NonNull
  public final IncludeChainProtectionBinding includeChainProtection;

  @NonNull
  public final IncludeCompetitionModeBinding includeCompetitionMode;

  @NonNull
  public final IncludeFdFineTuneBinding includeFdFineTune;

  @NonNull
  public final IncludeFineTuneGearBinding includeFineTuneGear;

  @NonNull
  public final IncludeFineTuningBinding includeFineTuning;

  @NonNull
  public final IncludeFlywheelSettingBinding includeFlywheelSetting;

  @NonNull
  public final IncludeGearMirrorBinding includeGearMirror;

  @NonNull
  public final IncludeInitialCalibrationBinding includeInitialCalibration;

  /**
   * This field is named includeInitialCalibrationFront but holds an
   * IncludeInitialCalibrationFrontTwoBinding, while includeInitialCalibrationFrontOne holds the
   * FrontOne binding; any edit must keep each field, its id and its binding type paired this way.
   */
  @NonNull
  public final IncludeInitialCalibrationFrontTwoBinding includeInitialCalibrationFront;

  @NonNull
  public final IncludeInitialCalibrationFrontOneBinding includeInitialCalibrationFrontOne;

  /**
   * Its type is declared in com.obmerix.commonutils.databinding, so this class depends on that
   * module at compile time.
   */
  @NonNull
  public final IncludePowerMeterBinding includePowerMeter;

  @NonNull
  public final IncludeStSettingBinding includeStSetting;

  @NonNull
  public final IncludeSwSettingBinding includeSwSetting;

  @NonNull
  public final IncludeSwSettingTxrBinding includeSwSettingTxr;

  @NonNull
  public final IncludeSwSettingTxttBinding includeSwSettingTxtt;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final ImageView ivReduce;

  @NonNull
  public final LinearLayout plusLayout;

  @NonNull
  public final LinearLayout reduceLayout;

  /**
   * Only the RecyclerView itself is found here; this class attaches no adapter or layout manager,
   * so the owner must supply them before the list can show items.
   */
  @NonNull
  public final RecyclerView rvGears;

  /**
   * Typed as LockableScrollView from com.obmerix.commonui.view; the view under id scroll_view must
   * be that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final LockableScrollView scrollView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextSwitchView switchChainProtection;

  @NonNull
  public final TextSwitchView switchCompetitionMode;

  @NonNull
  public final TextSwitchView switchGearMirror;

  /**
   * The seven tab fields are plain TextView references; bind checks only that each one exists, so
   * whatever they do when tapped is set up by code outside this class.
   */
  @NonNull
  public final TextView tabAs;

  @NonNull
  public final TextView tabFd;

  @NonNull
  public final TextView tabPowerMeter;

  @NonNull
  public final TextView tabRd;

  @NonNull
  public final TextView tabSt;

  @NonNull
  public final TextView tabSw;

  @NonNull
  public final TextView tabSwSeatpost;

  @NonNull
  public final TextView tvDisconnectMessage;

  @NonNull
  public final TextView tvFdTip;

  @NonNull
  public final TextView tvFlywheelValue;

  @NonNull
  public final TextView tvGearDisplay;

  @NonNull
  public final TextView tvGearParamLink;

  @NonNull
  public final TextView tvGearParamValue;

  /**
   * typeIv1 to typeIv5 are five separate ImageView fields and the last ones bind looks up; if
   * type_iv5 is the only missing id, every earlier lookup and every nested include bind has
   * already run before the exception.
   */
  @NonNull
  public final ImageView typeIv1;

  @NonNull
  public final ImageView typeIv2;

  @NonNull
  public final ImageView typeIv3;

  @NonNull
  public final ImageView typeIv4;

  @NonNull
  public final ImageView typeIv5;

  /**
   * Private and called only at the end of bind, after every lookup has succeeded. Arguments are
   * matched by position, and there are 21 TextView and 12 LinearLayout parameters. Swapping two
   * arguments of the same type in that call would still compile and would quietly tie fields to
   * the wrong views.
   */
  private FragmentGearControlBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout batteryContainer, @NonNull FrameLayout batteryLeftGroup,
      @NonNull TextView batteryLeftLabel, @NonNull FrameLayout batteryRightGroup,
      @NonNull TextView batteryRightLabel, @NonNull TextView btnFineTune,
      @NonNull TextView btnInitialCalibration, @NonNull LinearLayout cardContentLayout,
      @NonNull TextView chainProtectionEntryArea, @NonNull LinearLayout chainProtectionLayout,
      @NonNull CircleBatteryView circleBatteryLeft, @NonNull CircleBatteryView circleBatteryRight,
      @NonNull TextView competitionModeEntryArea, @NonNull LinearLayout competitionModeLayout,
      @NonNull LinearLayout debugBtnsContainer, @NonNull View debugDivider,
      @NonNull LinearLayout disconnectOverlay, @NonNull TextView fdDisconnectOverlay,
      @NonNull LinearLayout flywheelSettingLayout, @NonNull LinearLayout gearDisplayContainer,
      @NonNull TextView gearMirrorEntryArea, @NonNull LinearLayout gearMirrorLayout,
      @NonNull LinearLayout gearShiftContainer, @NonNull IncludeAdjustGearBinding includeAdjustGear,
      @NonNull IncludeAsSettingBinding includeAsSetting,
      @NonNull IncludeChainProtectionBinding includeChainProtection,
      @NonNull IncludeCompetitionModeBinding includeCompetitionMode,
      @NonNull IncludeFdFineTuneBinding includeFdFineTune,
      @NonNull IncludeFineTuneGearBinding includeFineTuneGear,
      @NonNull IncludeFineTuningBinding includeFineTuning,
      @NonNull IncludeFlywheelSettingBinding includeFlywheelSetting,
      @NonNull IncludeGearMirrorBinding includeGearMirror,
      @NonNull IncludeInitialCalibrationBinding includeInitialCalibration,
      @NonNull IncludeInitialCalibrationFrontTwoBinding includeInitialCalibrationFront,
      @NonNull IncludeInitialCalibrationFrontOneBinding includeInitialCalibrationFrontOne,
      @NonNull IncludePowerMeterBinding includePowerMeter,
      @NonNull IncludeStSettingBinding includeStSetting,
      @NonNull IncludeSwSettingBinding includeSwSetting,
      @NonNull IncludeSwSettingTxrBinding includeSwSettingTxr,
      @NonNull IncludeSwSettingTxttBinding includeSwSettingTxtt, @NonNull ImageView ivLogo,
      @NonNull ImageView ivPlus, @NonNull ImageView ivReduce, @NonNull LinearLayout plusLayout,
      @NonNull LinearLayout reduceLayout, @NonNull RecyclerView rvGears,
      @NonNull LockableScrollView scrollView, @NonNull View statusBarView,
      @NonNull TextSwitchView switchChainProtection,
      @NonNull TextSwitchView switchCompetitionMode, @NonNull TextSwitchView switchGearMirror,
      @NonNull TextView tabAs, @NonNull TextView tabFd, @NonNull TextView tabPowerMeter,
      @NonNull TextView tabRd, @NonNull TextView tabSt, @NonNull TextView tabSw,
      @NonNull TextView tabSwSeatpost, @NonNull TextView tvDisconnectMessage,
      @NonNull TextView tvFdTip, @NonNull TextView tvFlywheelValue, @NonNull TextView tvGearDisplay,
      @NonNull TextView tvGearParamLink, @NonNull TextView tvGearParamValue,
      @NonNull ImageView typeIv1, @NonNull ImageView typeIv2, @NonNull ImageView typeIv3,
      @NonNull ImageView typeIv4, @NonNull ImageView typeIv5) {
    // Plain assignments with no null checks here; the @NonNull guarantees rest entirely on bind
    // having checked each value before calling this constructor.
    this.rootView = rootView;
    this.batteryContainer = batteryContainer;
    this.batteryLeftGroup = batteryLeftGroup;
    this.batteryLeftLabel = batteryLeftLabel;
    this.batteryRightGroup = batteryRightGroup;
    this.batteryRightLabel = batteryRightLabel;
    this.btnFineTune = btnFineTune;
    this.btnInitialCalibration = btnInitialCalibration;
    this.cardContentLayout = cardContentLayout;
    this.chainProtectionEntryArea = chainProtectionEntryArea;
    this.chainProtectionLayout = chainProtectionLayout;
    this.circleBatteryLeft = circleBatteryLeft;
    this.circleBatteryRight = circleBatteryRight;
    this.competitionModeEntryArea = competitionModeEntryArea;
    this.competitionModeLayout = competitionModeLayout;
    this.debugBtnsContainer = debugBtnsContainer;
    this.debugDivider = debugDivider;
    this.disconnectOverlay = disconnectOverlay;
    this.fdDisconnectOverlay = fdDisconnectOverlay;
    this.flywheelSettingLayout = flywheelSettingLayout;
    this.gearDisplayContainer = gearDisplayContainer;
    this.gearMirrorEntryArea = gearMirrorEntryArea;
    this.gearMirrorLayout = gearMirrorLayout;
    this.gearShiftContainer = gearShiftContainer;
    // From here to includeSwSettingTxtt the values are nested bindings that bind has already
    // built, not raw views.
    this.includeAdjustGear = includeAdjustGear;
    this.includeAsSetting = includeAsSetting;
    this.includeChainProtection = includeChainProtection;
    this.includeCompetitionMode = includeCompetitionMode;
    this.includeFdFineTune = includeFdFineTune;
    this.includeFineTuneGear = includeFineTuneGear;
    this.includeFineTuning = includeFineTuning;
    this.includeFlywheelSetting = includeFlywheelSetting;
    this.includeGearMirror = includeGearMirror;
    this.includeInitialCalibration = includeInitialCalibration;
    this.includeInitialCalibrationFront = includeInitialCalibrationFront;
    this.includeInitialCalibrationFrontOne = includeInitialCalibrationFrontOne;
    this.includePowerMeter = includePowerMeter;
    this.includeStSetting = includeStSetting;
    this.includeSwSetting = includeSwSetting;
    this.includeSwSettingTxr = includeSwSettingTxr;
    this.includeSwSettingTxtt = includeSwSettingTxtt;
    this.ivLogo = ivLogo;
    this.ivPlus = ivPlus;
    this.ivReduce = ivReduce;
    this.plusLayout = plusLayout;
    this.reduceLayout = reduceLayout;
    this.rvGears = rvGears;
    this.scrollView = scrollView;
    this.statusBarView = statusBarView;
    this.switchChainProtection = switchChainProtection;
    this.switchCompetitionMode = switchCompetitionMode;
    this.switchGearMirror = switchGearMirror;
    this.tabAs = tabAs;
    this.tabFd = tabFd;
    this.tabPowerMeter = tabPowerMeter;
    this.tabRd = tabRd;
    this.tabSt = tabSt;
    this.tabSw = tabSw;
    this.tabSwSeatpost = tabSwSeatpost;
    this.tvDisconnectMessage = tvDisconnectMessage;
    this.tvFdTip = tvFdTip;
    this.tvFlywheelValue = tvFlywheelValue;
    this.tvGearDisplay = tvGearDisplay;
    this.tvGearParamLink = tvGearParamLink;
    this.tvGearParamValue = tvGearParamValue;
    this.typeIv1 = typeIv1;
    this.typeIv2 = typeIv2;
    this.typeIv3 = typeIv3;
    this.typeIv4 = typeIv4;
    this.typeIv5 = typeIv5;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers get the root without a cast;
   * it is the same object bind received, and no lookup runs again.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); with a null parent, LayoutInflater builds no layout
   * parameters from the root element's layout attributes, so the container that later receives
   * getRoot decides the root's size.
   */
  @NonNull
  public static FragmentGearControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGearControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so it returns
    // the layout's own root rather than the parent. Passing the real parent still lets it create
    // layout parameters that suit that parent.
    View root = inflater.inflate(R.layout.fragment_gear_control, parent, false);
    // Attaching is done by hand instead, and this needs a non-null parent: a null parent with
    // attachToParent true reaches parent.addView and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown while
    // root is already in parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, such as a root inflated elsewhere.
   * The result is either a fully populated binding, a NullPointerException for the first missing
   * id, or whatever a nested bind or a failed cast throws on the way.
   */
  @NonNull
  public static FragmentGearControlBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the missing view.
    int id;
    // missingId is a statement label, and break missingId jumps to the first statement after the
    // block's closing brace. The String declared after the block with the same name does not
    // clash, because Java keeps labels and local variables in separate namespaces.
    missingId: {
      id = R.id.battery_container;
      // findChildViewById searches below rootView and skips rootView itself, so the root's own id
      // never satisfies a lookup. Its return type is inferred from the variable, so a view found
      // under this id but of another class throws ClassCastException here rather than reporting a
      // missing id.
      LinearLayout batteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (batteryContainer == null) {
        break missingId;
      }

      // id is overwritten just before each lookup, so after a break it still holds the id that
      // failed. Example: if battery_container is found but battery_left_group is not, id equals
      // R.id.battery_left_group when control reaches the throw, and no later id is checked.
      id = R.id.battery_left_group;
      FrameLayout batteryLeftGroup = ViewBindings.findChildViewById(rootView, id);
      if (batteryLeftGroup == null) {
        break missingId;
      }

      id = R.id.battery_left_label;
      TextView batteryLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLeftLabel == null) {
        break missingId;
      }

      id = R.id.battery_right_group;
      FrameLayout batteryRightGroup = ViewBindings.findChildViewById(rootView, id);
      if (batteryRightGroup == null) {
        break missingId;
      }

      id = R.id.battery_right_label;
      TextView batteryRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryRightLabel == null) {
        break missingId;
      }

      // Ids mix snake_case and camelCase (battery_left_label, btnFineTune) while the fields are
      // all camelCase, so search the layout for the id as written here, not for the field name.
      id = R.id.btnFineTune;
      TextView btnFineTune = ViewBindings.findChildViewById(rootView, id);
      if (btnFineTune == null) {
        break missingId;
      }

      id = R.id.btn_initial_calibration;
      TextView btnInitialCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btnInitialCalibration == null) {
        break missingId;
      }

      id = R.id.cardContentLayout;
      LinearLayout cardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLayout == null) {
        break missingId;
      }

      id = R.id.chain_protection_entry_area;
      TextView chainProtectionEntryArea = ViewBindings.findChildViewById(rootView, id);
      if (chainProtectionEntryArea == null) {
        break missingId;
      }

      id = R.id.chain_protection_layout;
      LinearLayout chainProtectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (chainProtectionLayout == null) {
        break missingId;
      }

      id = R.id.circle_battery_left;
      CircleBatteryView circleBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (circleBatteryLeft == null) {
        break missingId;
      }

      id = R.id.circle_battery_right;
      CircleBatteryView circleBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (circleBatteryRight == null) {
        break missingId;
      }

      id = R.id.competition_mode_entry_area;
      TextView competitionModeEntryArea = ViewBindings.findChildViewById(rootView, id);
      if (competitionModeEntryArea == null) {
        break missingId;
      }

      id = R.id.competition_mode_layout;
      LinearLayout competitionModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (competitionModeLayout == null) {
        break missingId;
      }

      id = R.id.debug_btns_container;
      LinearLayout debugBtnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (debugBtnsContainer == null) {
        break missingId;
      }

      // Assigned to View, so the implied cast always succeeds for this id; only its presence is
      // enforced.
      id = R.id.debugDivider;
      View debugDivider = ViewBindings.findChildViewById(rootView, id);
      if (debugDivider == null) {
        break missingId;
      }

      id = R.id.disconnectOverlay;
      LinearLayout disconnectOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disconnectOverlay == null) {
        break missingId;
      }

      id = R.id.fdDisconnectOverlay;
      TextView fdDisconnectOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fdDisconnectOverlay == null) {
        break missingId;
      }

      id = R.id.flywheel_setting_layout;
      LinearLayout flywheelSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (flywheelSettingLayout == null) {
        break missingId;
      }

      id = R.id.gear_display_container;
      LinearLayout gearDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (gearDisplayContainer == null) {
        break missingId;
      }

      id = R.id.gear_mirror_entry_area;
      TextView gearMirrorEntryArea = ViewBindings.findChildViewById(rootView, id);
      if (gearMirrorEntryArea == null) {
        break missingId;
      }

      id = R.id.gear_mirror_layout;
      LinearLayout gearMirrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (gearMirrorLayout == null) {
        break missingId;
      }

      id = R.id.gear_shift_container;
      LinearLayout gearShiftContainer = ViewBindings.findChildViewById(rootView, id);
      if (gearShiftContainer == null) {
        break missingId;
      }

      // Each included layout is found through the id on its include root, here includeAdjustGear,
      // as a plain View; the null check comes before the nested binding is made.
      id = R.id.includeAdjustGear;
      View includeAdjustGear = ViewBindings.findChildViewById(rootView, id);
      if (includeAdjustGear == null) {
        break missingId;
      }
      // The nested bind runs at once on the included root, and anything it throws leaves this
      // method directly, since that is not a break and never reaches the missing-id message below.
      IncludeAdjustGearBinding binding_includeAdjustGear = IncludeAdjustGearBinding.bind(includeAdjustGear);

      id = R.id.includeAsSetting;
      View includeAsSetting = ViewBindings.findChildViewById(rootView, id);
      if (includeAsSetting == null) {
        break missingId;
      }
      IncludeAsSettingBinding binding_includeAsSetting = IncludeAsSettingBinding.bind(includeAsSetting);

      id = R.id.includeChainProtection;
      View includeChainProtection = ViewBindings.findChildViewById(rootView, id);
      if (includeChainProtection == null) {
        break missingId;
      }
      IncludeChainProtectionBinding binding_includeChainProtection = IncludeChainProtectionBinding.bind(includeChainProtection);

      id = R.id.includeCompetitionMode;
      View includeCompetitionMode = ViewBindings.findChildViewById(rootView, id);
      if (includeCompetitionMode == null) {
        break missingId;
      }
      IncludeCompetitionModeBinding binding_includeCompetitionMode = IncludeCompetitionModeBinding.bind(includeCompetitionMode);

      id = R.id.includeFdFineTune;
      View includeFdFineTune = ViewBindings.findChildViewById(rootView, id);
      if (includeFdFineTune == null) {
        break missingId;
      }
      IncludeFdFineTuneBinding binding_includeFdFineTune = IncludeFdFineTuneBinding.bind(includeFdFineTune);

      id = R.id.includeFineTuneGear;
      View includeFineTuneGear = ViewBindings.findChildViewById(rootView, id);
      if (includeFineTuneGear == null) {
        break missingId;
      }
      IncludeFineTuneGearBinding binding_includeFineTuneGear = IncludeFineTuneGearBinding.bind(includeFineTuneGear);

      id = R.id.includeFineTuning;
      View includeFineTuning = ViewBindings.findChildViewById(rootView, id);
      if (includeFineTuning == null) {
        break missingId;
      }
      IncludeFineTuningBinding binding_includeFineTuning = IncludeFineTuningBinding.bind(includeFineTuning);

      id = R.id.includeFlywheelSetting;
      View includeFlywheelSetting = ViewBindings.findChildViewById(rootView, id);
      if (includeFlywheelSetting == null) {
        break missingId;
      }
      IncludeFlywheelSettingBinding binding_includeFlywheelSetting = IncludeFlywheelSettingBinding.bind(includeFlywheelSetting);

      id = R.id.includeGearMirror;
      View includeGearMirror = ViewBindings.findChildViewById(rootView, id);
      if (includeGearMirror == null) {
        break missingId;
      }
      IncludeGearMirrorBinding binding_includeGearMirror = IncludeGearMirrorBinding.bind(includeGearMirror);

      id = R.id.includeInitialCalibration;
      View includeInitialCalibration = ViewBindings.findChildViewById(rootView, id);
      if (includeInitialCalibration == null) {
        break missingId;
      }
      IncludeInitialCalibrationBinding binding_includeInitialCalibration = IncludeInitialCalibrationBinding.bind(includeInitialCalibration);

      id = R.id.includeInitialCalibrationFront;
      View includeInitialCalibrationFront = ViewBindings.findChildViewById(rootView, id);
      if (includeInitialCalibrationFront == null) {
        break missingId;
      }
      // The id includeInitialCalibrationFront is bound with the FrontTwo class, and the next id,
      // includeInitialCalibrationFrontOne, with the FrontOne class; swapping them would give each
      // nested bind the other layout's root.
      IncludeInitialCalibrationFrontTwoBinding binding_includeInitialCalibrationFront = IncludeInitialCalibrationFrontTwoBinding.bind(includeInitialCalibrationFront);

      id = R.id.includeInitialCalibrationFrontOne;
      View includeInitialCalibrationFrontOne = ViewBindings.findChildViewById(rootView, id);
      if (includeInitialCalibrationFrontOne == null) {
        break missingId;
      }
      IncludeInitialCalibrationFrontOneBinding binding_includeInitialCalibrationFrontOne = IncludeInitialCalibrationFrontOneBinding.bind(includeInitialCalibrationFrontOne);

      id = R.id.includePowerMeter;
      View includePowerMeter = ViewBindings.findChildViewById(rootView, id);
      if (includePowerMeter == null) {
        break missingId;
      }
      IncludePowerMeterBinding binding_includePowerMeter = IncludePowerMeterBinding.bind(includePowerMeter);

      id = R.id.includeStSetting;
      View includeStSetting = ViewBindings.findChildViewById(rootView, id);
      if (includeStSetting == null) {
        break missingId;
      }
      IncludeStSettingBinding binding_includeStSetting = IncludeStSettingBinding.bind(includeStSetting);

      id = R.id.includeSwSetting;
      View includeSwSetting = ViewBindings.findChildViewById(rootView, id);
      if (includeSwSetting == null) {
        break missingId;
      }
      IncludeSwSettingBinding binding_includeSwSetting = IncludeSwSettingBinding.bind(includeSwSetting);

      id = R.id.includeSwSettingTxr;
      View includeSwSettingTxr = ViewBindings.findChildViewById(rootView, id);
      if (includeSwSettingTxr == null) {
        break missingId;
      }
      IncludeSwSettingTxrBinding binding_includeSwSettingTxr = IncludeSwSettingTxrBinding.bind(includeSwSettingTxr);

      id = R.id.includeSwSettingTxtt;
      View includeSwSettingTxtt = ViewBindings.findChildViewById(rootView, id);
      if (includeSwSettingTxtt == null) {
        break missingId;
      }
      IncludeSwSettingTxttBinding binding_includeSwSettingTxtt = IncludeSwSettingTxttBinding.bind(includeSwSettingTxtt);

      // After the last include, the lookups return to direct views; every nested include bind has
      // already succeeded by this point.
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_plus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      id = R.id.iv_reduce;
      ImageView ivReduce = ViewBindings.findChildViewById(rootView, id);
      if (ivReduce == null) {
        break missingId;
      }

      id = R.id.plus_layout;
      LinearLayout plusLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusLayout == null) {
        break missingId;
      }

      id = R.id.reduce_layout;
      LinearLayout reduceLayout = ViewBindings.findChildViewById(rootView, id);
      if (reduceLayout == null) {
        break missingId;
      }

      id = R.id.rv_gears;
      RecyclerView rvGears = ViewBindings.findChildViewById(rootView, id);
      if (rvGears == null) {
        break missingId;
      }

      // A plain ScrollView carrying this id would be found, and then fail the implied cast to
      // LockableScrollView in this assignment.
      id = R.id.scroll_view;
      LockableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      // The three TextSwitchView lookups check only presence and class; this method reads and sets
      // none of their state.
      id = R.id.switch_chain_protection;
      TextSwitchView switchChainProtection = ViewBindings.findChildViewById(rootView, id);
      if (switchChainProtection == null) {
        break missingId;
      }

      id = R.id.switch_competition_mode;
      TextSwitchView switchCompetitionMode = ViewBindings.findChildViewById(rootView, id);
      if (switchCompetitionMode == null) {
        break missingId;
      }

      id = R.id.switch_gear_mirror;
      TextSwitchView switchGearMirror = ViewBindings.findChildViewById(rootView, id);
      if (switchGearMirror == null) {
        break missingId;
      }

      id = R.id.tab_as;
      TextView tabAs = ViewBindings.findChildViewById(rootView, id);
      if (tabAs == null) {
        break missingId;
      }

      id = R.id.tab_fd;
      TextView tabFd = ViewBindings.findChildViewById(rootView, id);
      if (tabFd == null) {
        break missingId;
      }

      id = R.id.tabPowerMeter;
      TextView tabPowerMeter = ViewBindings.findChildViewById(rootView, id);
      if (tabPowerMeter == null) {
        break missingId;
      }

      id = R.id.tab_rd;
      TextView tabRd = ViewBindings.findChildViewById(rootView, id);
      if (tabRd == null) {
        break missingId;
      }

      id = R.id.tab_st;
      TextView tabSt = ViewBindings.findChildViewById(rootView, id);
      if (tabSt == null) {
        break missingId;
      }

      id = R.id.tab_sw;
      TextView tabSw = ViewBindings.findChildViewById(rootView, id);
      if (tabSw == null) {
        break missingId;
      }

      id = R.id.tab_sw_seatpost;
      TextView tabSwSeatpost = ViewBindings.findChildViewById(rootView, id);
      if (tabSwSeatpost == null) {
        break missingId;
      }

      id = R.id.tvDisconnectMessage;
      TextView tvDisconnectMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectMessage == null) {
        break missingId;
      }

      id = R.id.tvFdTip;
      TextView tvFdTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFdTip == null) {
        break missingId;
      }

      id = R.id.tv_flywheel_value;
      TextView tvFlywheelValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFlywheelValue == null) {
        break missingId;
      }

      id = R.id.tv_gear_display;
      TextView tvGearDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvGearDisplay == null) {
        break missingId;
      }

      id = R.id.tv_gear_param_link;
      TextView tvGearParamLink = ViewBindings.findChildViewById(rootView, id);
      if (tvGearParamLink == null) {
        break missingId;
      }

      id = R.id.tv_gear_param_value;
      TextView tvGearParamValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGearParamValue == null) {
        break missingId;
      }

      // The five image views are checked one by one rather than in a loop, so adding a sixth means
      // a new field, constructor parameter, assignment, lookup block and argument in the call
      // below.
      id = R.id.type_iv1;
      ImageView typeIv1 = ViewBindings.findChildViewById(rootView, id);
      if (typeIv1 == null) {
        break missingId;
      }

      id = R.id.type_iv2;
      ImageView typeIv2 = ViewBindings.findChildViewById(rootView, id);
      if (typeIv2 == null) {
        break missingId;
      }

      id = R.id.type_iv3;
      ImageView typeIv3 = ViewBindings.findChildViewById(rootView, id);
      if (typeIv3 == null) {
        break missingId;
      }

      id = R.id.type_iv4;
      ImageView typeIv4 = ViewBindings.findChildViewById(rootView, id);
      if (typeIv4 == null) {
        break missingId;
      }

      id = R.id.type_iv5;
      ImageView typeIv5 = ViewBindings.findChildViewById(rootView, id);
      if (typeIv5 == null) {
        break missingId;
      }

      // Reached only when no break has fired, so every argument is non-null. The cast of rootView
      // to FrameLayout comes last: a root of another class passes every lookup and nested bind
      // above, then throws ClassCastException here. The argument order must match the
      // constructor's parameter order exactly.
      return new FragmentGearControlBinding((FrameLayout) rootView, batteryContainer,
          batteryLeftGroup, batteryLeftLabel, batteryRightGroup, batteryRightLabel, btnFineTune,
          btnInitialCalibration, cardContentLayout, chainProtectionEntryArea, chainProtectionLayout,
          circleBatteryLeft, circleBatteryRight, competitionModeEntryArea, competitionModeLayout,
          debugBtnsContainer, debugDivider, disconnectOverlay, fdDisconnectOverlay,
          flywheelSettingLayout, gearDisplayContainer, gearMirrorEntryArea, gearMirrorLayout,
          gearShiftContainer, binding_includeAdjustGear, binding_includeAsSetting,
          binding_includeChainProtection, binding_includeCompetitionMode, binding_includeFdFineTune,
          binding_includeFineTuneGear, binding_includeFineTuning, binding_includeFlywheelSetting,
          binding_includeGearMirror, binding_includeInitialCalibration,
          binding_includeInitialCalibrationFront, binding_includeInitialCalibrationFrontOne,
          binding_includePowerMeter, binding_includeStSetting, binding_includeSwSetting,
          binding_includeSwSettingTxr, binding_includeSwSettingTxtt, ivLogo, ivPlus, ivReduce,
          plusLayout, reduceLayout, rvGears, scrollView, statusBarView, switchChainProtection,
          switchCompetitionMode, switchGearMirror, tabAs, tabFd, tabPowerMeter, tabRd, tabSt, tabSw,
          tabSwSeatpost, tvDisconnectMessage, tvFdTip, tvFlywheelValue, tvGearDisplay,
          tvGearParamLink, tvGearParamValue, typeIv1, typeIv2, typeIv3, typeIv4, typeIv5);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, which for the case traced above ends in id/battery_left_group.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time, with its resource name appended to the
    // fixed prefix by concat, rather than later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
