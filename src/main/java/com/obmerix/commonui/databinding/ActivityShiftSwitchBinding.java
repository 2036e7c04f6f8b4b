/*
 * Binds the activity_shift_switch layout: a LinearLayout root plus twenty-two typed references
 * covering a Button, ImageViews, FrameLayouts, TextViews, LinearLayouts, a ScrollView, a
 * RecyclerView and an EditText. One reference is a nested binding: the view found under the
 * gearTypeSwitchBtn ID is handed to GearTypeSwitchBtnBinding.bind, which runs inside this bind.
 * Both inflate overloads funnel into bind. bind resolves every reference in a fixed order and
 * throws on the first absent ID, so a caller gets either a fully populated object or none.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityShiftSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only Button in this binding; like every field it is final and set once in the constructor.
   */
  @NonNull
  public final Button activityShiftSwitchBtnConfirm;

  @NonNull
  public final TextView activityShiftSwitchCurGearValue;

  @NonNull
  public final LinearLayout activityShiftSwitchFineTuning;

  @NonNull
  public final LinearLayout activityShiftSwitchLayout;

  @NonNull
  public final ImageView activityShiftSwitchLeft;

  @NonNull
  public final FrameLayout activityShiftSwitchOneBottom;

  @NonNull
  public final FrameLayout activityShiftSwitchOneTop;

  @NonNull
  public final TextView activityShiftSwitchRefer;

  @NonNull
  public final ImageView activityShiftSwitchRight;

  @NonNull
  public final ScrollView activityShiftSwitchScroll;

  @NonNull
  public final TextView activityShiftSwitchTips;

  @NonNull
  public final FrameLayout activityShiftSwitchTwoBottom;

  @NonNull
  public final FrameLayout activityShiftSwitchTwoTop;

  /**
   * btnPlus and btnReduce are ImageViews, not Buttons, and bind looks them up as such.
   */
  @NonNull
  public final ImageView btnPlus;

  @NonNull
  public final ImageView btnReduce;

  @NonNull
  public final EditText etGear;

  /**
   * Holds a nested binding object rather than a View, built in bind from the view found under the
   * gearTypeSwitchBtn ID.
   */
  @NonNull
  public final GearTypeSwitchBtnBinding gearTypeSwitchBtn;

  @NonNull
  public final LinearLayout plusLayout;

  @NonNull
  public final LinearLayout reduceLayout;

  /**
   * Only located here. This binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvGears;

  @NonNull
  public final TextView tvCurrentGearValue;

  @NonNull
  public final TextView tvNumber;

  /**
   * Takes twenty-three parameters in the same order as the field declarations, and bind passes
   * them by position. Several share a type (four FrameLayouts, five TextViews), so reordering
   * parameters without updating the call in bind would swap views silently rather than fail to
   * compile.
   */
  private ActivityShiftSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityShiftSwitchBtnConfirm,
      @NonNull TextView activityShiftSwitchCurGearValue,
      @NonNull LinearLayout activityShiftSwitchFineTuning,
      @NonNull LinearLayout activityShiftSwitchLayout,
      @NonNull ImageView activityShiftSwitchLeft,
      @NonNull FrameLayout activityShiftSwitchOneBottom,
      @NonNull FrameLayout activityShiftSwitchOneTop, @NonNull TextView activityShiftSwitchRefer,
      @NonNull ImageView activityShiftSwitchRight, @NonNull ScrollView activityShiftSwitchScroll,
      @NonNull TextView activityShiftSwitchTips,
      @NonNull FrameLayout activityShiftSwitchTwoBottom,
      @NonNull FrameLayout activityShiftSwitchTwoTop, @NonNull ImageView btnPlus,
      @NonNull ImageView btnReduce, @NonNull EditText etGear,
      @NonNull GearTypeSwitchBtnBinding gearTypeSwitchBtn, @NonNull LinearLayout plusLayout,
      @NonNull LinearLayout reduceLayout, @NonNull RecyclerView rvGears,
      @NonNull TextView tvCurrentGearValue, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.activityShiftSwitchBtnConfirm = activityShiftSwitchBtnConfirm;
    this.activityShiftSwitchCurGearValue = activityShiftSwitchCurGearValue;
    this.activityShiftSwitchFineTuning = activityShiftSwitchFineTuning;
    this.activityShiftSwitchLayout = activityShiftSwitchLayout;
    this.activityShiftSwitchLeft = activityShiftSwitchLeft;
    this.activityShiftSwitchOneBottom = activityShiftSwitchOneBottom;
    this.activityShiftSwitchOneTop = activityShiftSwitchOneTop;
    this.activityShiftSwitchRefer = activityShiftSwitchRefer;
    this.activityShiftSwitchRight = activityShiftSwitchRight;
    this.activityShiftSwitchScroll = activityShiftSwitchScroll;
    this.activityShiftSwitchTips = activityShiftSwitchTips;
    this.activityShiftSwitchTwoBottom = activityShiftSwitchTwoBottom;
    this.activityShiftSwitchTwoTop = activityShiftSwitchTwoTop;
    this.btnPlus = btnPlus;
    this.btnReduce = btnReduce;
    this.etGear = etGear;
    this.gearTypeSwitchBtn = gearTypeSwitchBtn;
    this.plusLayout = plusLayout;
    this.reduceLayout = reduceLayout;
    this.rvGears = rvGears;
    this.tvCurrentGearValue = tvCurrentGearValue;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShiftSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back unattached and without parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShiftSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root. The parent, when given,
    // only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.activity_shift_switch, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShiftSwitchBinding bind(@NonNull View rootView) {
    // Tracks the lookup currently being tried, so after any break it names the missing view for
    // the message below.
    int id;
    missingId: {
      // Twenty-two lookups follow, one per field, in declaration order. This order decides which
      // ID is reported when several are missing.
      id = R.id.activity_shift_switch_btn_confirm;
      Button activityShiftSwitchBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchBtnConfirm == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_cur_gear_value;
      TextView activityShiftSwitchCurGearValue = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchCurGearValue == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_fine_tuning;
      LinearLayout activityShiftSwitchFineTuning = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchFineTuning == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_layout;
      LinearLayout activityShiftSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchLayout == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_left;
      ImageView activityShiftSwitchLeft = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchLeft == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_one_bottom;
      FrameLayout activityShiftSwitchOneBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchOneBottom == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_one_top;
      FrameLayout activityShiftSwitchOneTop = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchOneTop == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_refer;
      TextView activityShiftSwitchRefer = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchRefer == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_right;
      ImageView activityShiftSwitchRight = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchRight == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_scroll;
      ScrollView activityShiftSwitchScroll = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchScroll == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_tips;
      TextView activityShiftSwitchTips = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchTips == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_two_bottom;
      FrameLayout activityShiftSwitchTwoBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchTwoBottom == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_two_top;
      FrameLayout activityShiftSwitchTwoTop = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchTwoTop == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      ImageView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btn_reduce;
      ImageView btnReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReduce == null) {
        break missingId;
      }

      id = R.id.et_gear;
      // The generic lookup casts to the declared type, so a view of another class under et_gear
      // would throw ClassCastException here rather than reach the null check.
      EditText etGear = ViewBindings.findChildViewById(rootView, id);
      if (etGear == null) {
        break missingId;
      }

      id = R.id.gearTypeSwitchBtn;
      // Kept as a plain View because only the nested bind below needs a concrete type, so any
      // class of view passes this null check.
      View gearTypeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (gearTypeSwitchBtn == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a failure inside the nested bind surfaces ahead of a
      // missing plus_layout or any later ID. Whatever it throws is not caught here and does not go
      // through the missingId label.
      GearTypeSwitchBtnBinding binding_gearTypeSwitchBtn = GearTypeSwitchBtnBinding.bind(gearTypeSwitchBtn);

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
      // This binding sets no adapter or layout manager, so the RecyclerView displays no items
      // until the caller configures it.
      RecyclerView rvGears = ViewBindings.findChildViewById(rootView, id);
      if (rvGears == null) {
        break missingId;
      }

      id = R.id.tv_current_gear_value;
      TextView tvCurrentGearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGearValue == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups and the nested bind succeed. The nested binding,
      // not the raw view, is passed in its slot.
      return new ActivityShiftSwitchBinding((LinearLayout) rootView, activityShiftSwitchBtnConfirm,
          activityShiftSwitchCurGearValue, activityShiftSwitchFineTuning, activityShiftSwitchLayout,
          activityShiftSwitchLeft, activityShiftSwitchOneBottom, activityShiftSwitchOneTop,
          activityShiftSwitchRefer, activityShiftSwitchRight, activityShiftSwitchScroll,
          activityShiftSwitchTips, activityShiftSwitchTwoBottom, activityShiftSwitchTwoTop, btnPlus,
          btnReduce, etGear, binding_gearTypeSwitchBtn, plusLayout, reduceLayout, rvGears,
          tvCurrentGearValue, tvNumber);
    }
    // Example: if rv_gears is absent while the nineteen earlier lookups and the nested bind
    // succeed, id equals R.id.rv_gears here and the message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
