/*
 * Exposes the activity_variable_speed_mode layout as typed final fields: its LinearLayout root,
 * seven LinearLayouts and one TextView. The two inflate methods end in bind, and bind can also be
 * called on a tree inflated elsewhere. bind looks up the eight ids in field order, stops at the
 * first absent one and throws with that id's resource name. Since the constructor is private, bind
 * is the only place an instance is made, and it never holds null views.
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

public final class ActivityVariableSpeedModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityVariableSpeedModeFlywheel;

  @NonNull
  public final LinearLayout activityVariableSpeedModeInit;

  @NonNull
  public final LinearLayout fineTuneTheGearLayout;

  @NonNull
  public final TextView flyingRotation;

  @NonNull
  public final LinearLayout shiftSwitchingLayout;

  @NonNull
  public final LinearLayout speedModeDebug;

  @NonNull
  public final LinearLayout speedModeRevise;

  @NonNull
  public final LinearLayout thresholdSetLayout;

  private ActivityVariableSpeedModeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityVariableSpeedModeFlywheel,
      @NonNull LinearLayout activityVariableSpeedModeInit,
      @NonNull LinearLayout fineTuneTheGearLayout, @NonNull TextView flyingRotation,
      @NonNull LinearLayout shiftSwitchingLayout, @NonNull LinearLayout speedModeDebug,
      @NonNull LinearLayout speedModeRevise, @NonNull LinearLayout thresholdSetLayout) {
    this.rootView = rootView;
    this.activityVariableSpeedModeFlywheel = activityVariableSpeedModeFlywheel;
    this.activityVariableSpeedModeInit = activityVariableSpeedModeInit;
    this.fineTuneTheGearLayout = fineTuneTheGearLayout;
    this.flyingRotation = flyingRotation;
    this.shiftSwitchingLayout = shiftSwitchingLayout;
    this.speedModeDebug = speedModeDebug;
    this.speedModeRevise = speedModeRevise;
    this.thresholdSetLayout = thresholdSetLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVariableSpeedModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVariableSpeedModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The inflater still uses a given parent for layout params, and
    // the addView below attaches the root only on request.
    View root = inflater.inflate(R.layout.activity_variable_speed_mode, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVariableSpeedModeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.activity_variable_speed_mode_flywheel;
      LinearLayout activityVariableSpeedModeFlywheel = ViewBindings.findChildViewById(rootView, id);
      if (activityVariableSpeedModeFlywheel == null) {
        break missingId;
      }

      id = R.id.activity_variable_speed_mode_init;
      LinearLayout activityVariableSpeedModeInit = ViewBindings.findChildViewById(rootView, id);
      if (activityVariableSpeedModeInit == null) {
        break missingId;
      }

      id = R.id.fine_tune_the_gear_layout;
      LinearLayout fineTuneTheGearLayout = ViewBindings.findChildViewById(rootView, id);
      if (fineTuneTheGearLayout == null) {
        break missingId;
      }

      // This id is camelCase while most of its neighbours are snake_case. Renaming the id in the
      // layout means changing this R.id reference too.
      id = R.id.flyingRotation;
      TextView flyingRotation = ViewBindings.findChildViewById(rootView, id);
      if (flyingRotation == null) {
        break missingId;
      }

      id = R.id.shift_switching_layout;
      LinearLayout shiftSwitchingLayout = ViewBindings.findChildViewById(rootView, id);
      if (shiftSwitchingLayout == null) {
        break missingId;
      }

      id = R.id.speedModeDebug;
      LinearLayout speedModeDebug = ViewBindings.findChildViewById(rootView, id);
      if (speedModeDebug == null) {
        break missingId;
      }

      id = R.id.speedModeRevise;
      LinearLayout speedModeRevise = ViewBindings.findChildViewById(rootView, id);
      if (speedModeRevise == null) {
        break missingId;
      }

      id = R.id.threshold_set_layout;
      LinearLayout thresholdSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (thresholdSetLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; otherwise ClassCastException
      // is thrown even after all eight lookups succeed.
      return new ActivityVariableSpeedModeBinding((LinearLayout) rootView,
          activityVariableSpeedModeFlywheel, activityVariableSpeedModeInit, fineTuneTheGearLayout,
          flyingRotation, shiftSwitchingLayout, speedModeDebug, speedModeRevise,
          thresholdSetLayout);
    }
    // If speedModeDebug is missing and the five views before it are present, the message names
    // speedModeDebug; speedModeRevise and threshold_set_layout are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
