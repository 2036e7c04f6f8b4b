/*
 * Wraps the view tree of the activity_replace_fly_wheel layout and exposes eight of its
 * descendants as typed final fields. Callers either inflate the layout, optionally adding it to a
 * parent, or pass an already inflated root to bind. Both paths end in bind, which looks up every
 * required view and only then calls the private constructor. One instance serves one inflated
 * tree.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityReplaceFlyWheelBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed LinearLayout because bind casts the given root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityReplaceFlyWheelTvFront;

  @NonNull
  public final LinearLayout flywheelSpeedLayout;

  @NonNull
  public final LinearLayout optionalFrontSumLayout;

  @NonNull
  public final LinearLayout optionalGearRatioLayout;

  @NonNull
  public final LinearLayout suitableFlywheelBrandLayout;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvRatio;

  @NonNull
  public final TextView tvSpeed;

  private ActivityReplaceFlyWheelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityReplaceFlyWheelTvFront,
      @NonNull LinearLayout flywheelSpeedLayout, @NonNull LinearLayout optionalFrontSumLayout,
      @NonNull LinearLayout optionalGearRatioLayout,
      @NonNull LinearLayout suitableFlywheelBrandLayout, @NonNull TextView tvBrand,
      @NonNull TextView tvRatio, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.activityReplaceFlyWheelTvFront = activityReplaceFlyWheelTvFront;
    this.flywheelSpeedLayout = flywheelSpeedLayout;
    this.optionalFrontSumLayout = optionalFrontSumLayout;
    this.optionalGearRatioLayout = optionalGearRatioLayout;
    this.suitableFlywheelBrandLayout = suitableFlywheelBrandLayout;
    this.tvBrand = tvBrand;
    this.tvRatio = tvRatio;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplaceFlyWheelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams from the layout's root attributes, so
    // the returned root is detached and has none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplaceFlyWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams of the parent's type. Attach stays
    // false so that inflate returns the layout root itself rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.activity_replace_fly_wheel, parent, false);
    // A true attachToParent requires a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplaceFlyWheelBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the labelled block it still holds the ID of
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.activity_replace_fly_wheel_tv_front;
      TextView activityReplaceFlyWheelTvFront = ViewBindings.findChildViewById(rootView, id);
      if (activityReplaceFlyWheelTvFront == null) {
        break missingId;
      }

      id = R.id.flywheel_speed_layout;
      LinearLayout flywheelSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (flywheelSpeedLayout == null) {
        break missingId;
      }

      id = R.id.optional_front_sum_layout;
      LinearLayout optionalFrontSumLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionalFrontSumLayout == null) {
        break missingId;
      }

      id = R.id.optional_gear_ratio_layout;
      LinearLayout optionalGearRatioLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionalGearRatioLayout == null) {
        break missingId;
      }

      id = R.id.suitable_flywheel_brand_layout;
      LinearLayout suitableFlywheelBrandLayout = ViewBindings.findChildViewById(rootView, id);
      if (suitableFlywheelBrandLayout == null) {
        break missingId;
      }

      id = R.id.tv_brand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tv_ratio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires a LinearLayout root and
      // throws ClassCastException for any other type.
      return new ActivityReplaceFlyWheelBinding((LinearLayout) rootView,
          activityReplaceFlyWheelTvFront, flywheelSpeedLayout, optionalFrontSumLayout,
          optionalGearRatioLayout, suitableFlywheelBrandLayout, tvBrand, tvRatio, tvSpeed);
    }
    // Example: with tv_ratio absent and the six lookups before it successful, id equals
    // R.id.tv_ratio here and the message names that entry. Only the first missing view in lookup
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
