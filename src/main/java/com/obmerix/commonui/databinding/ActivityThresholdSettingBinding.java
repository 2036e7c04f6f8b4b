/*
 * Gives typed access to the activity_threshold_setting layout: its LinearLayout root, nine plain
 * child views and one included sub-layout wrapped in its own GearTypeSwitchBtnBinding. Both
 * inflate methods feed into bind. bind looks up each id in a fixed order, stops at the first one
 * it cannot find and throws with that id's resource name. On success the private constructor
 * stores every reference once in final fields.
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

public final class ActivityThresholdSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final FrameLayout flPlus;

  @NonNull
  public final FrameLayout flReduce;

  /**
   * Holds a binding object, not a view: bind finds the included layout's root by id and wraps it,
   * so its inner views are reached through this field.
   */
  @NonNull
  public final GearTypeSwitchBtnBinding gearTypeSwitchBtn;

  @NonNull
  public final ImageView ivMeter;

  @NonNull
  public final ImageView ivPlusBg;

  @NonNull
  public final ImageView ivReduceBg;

  @NonNull
  public final TextView maxGear;

  @NonNull
  public final TextView minGear;

  @NonNull
  public final TextView tvNumber;

  private ActivityThresholdSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull FrameLayout flPlus, @NonNull FrameLayout flReduce,
      @NonNull GearTypeSwitchBtnBinding gearTypeSwitchBtn, @NonNull ImageView ivMeter,
      @NonNull ImageView ivPlusBg, @NonNull ImageView ivReduceBg, @NonNull TextView maxGear,
      @NonNull TextView minGear, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.flPlus = flPlus;
    this.flReduce = flReduce;
    this.gearTypeSwitchBtn = gearTypeSwitchBtn;
    this.ivMeter = ivMeter;
    this.ivPlusBg = ivPlusBg;
    this.ivReduceBg = ivReduceBg;
    this.maxGear = maxGear;
    this.minGear = minGear;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThresholdSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThresholdSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // that parent. The addView below then attaches the root only when asked.
    View root = inflater.inflate(R.layout.activity_threshold_setting, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThresholdSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.fl_plus;
      FrameLayout flPlus = ViewBindings.findChildViewById(rootView, id);
      if (flPlus == null) {
        break missingId;
      }

      id = R.id.fl_reduce;
      FrameLayout flReduce = ViewBindings.findChildViewById(rootView, id);
      if (flReduce == null) {
        break missingId;
      }

      id = R.id.gearTypeSwitchBtn;
      // Fetched as a plain View because only its id is checked here; the typed access comes from
      // the nested bind call that follows.
      View gearTypeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (gearTypeSwitchBtn == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null. It wraps
      // this subtree the way this class wraps the whole layout.
      GearTypeSwitchBtnBinding binding_gearTypeSwitchBtn = GearTypeSwitchBtnBinding.bind(gearTypeSwitchBtn);

      id = R.id.iv_meter;
      ImageView ivMeter = ViewBindings.findChildViewById(rootView, id);
      if (ivMeter == null) {
        break missingId;
      }

      id = R.id.iv_plus_bg;
      ImageView ivPlusBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPlusBg == null) {
        break missingId;
      }

      id = R.id.iv_reduce_bg;
      ImageView ivReduceBg = ViewBindings.findChildViewById(rootView, id);
      if (ivReduceBg == null) {
        break missingId;
      }

      id = R.id.max_gear;
      TextView maxGear = ViewBindings.findChildViewById(rootView, id);
      if (maxGear == null) {
        break missingId;
      }

      id = R.id.min_gear;
      TextView minGear = ViewBindings.findChildViewById(rootView, id);
      if (minGear == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a LinearLayout.
      return new ActivityThresholdSettingBinding((LinearLayout) rootView, btnConfirm, flPlus,
          flReduce, binding_gearTypeSwitchBtn, ivMeter, ivPlusBg, ivReduceBg, maxGear, minGear,
          tvNumber);
    }
    // id is reassigned before each lookup, so it names the view that failed. If min_gear is
    // missing and everything before it is present, the message names min_gear, and tv_number is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
