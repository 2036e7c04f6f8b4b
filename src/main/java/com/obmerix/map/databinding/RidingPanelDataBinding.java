/*
 * Wraps the expanded riding panel layout, R.layout.riding_panel_data, in an object holding direct
 * references to its nineteen required child views. Both inflate overloads create the view tree and
 * delegate to bind. bind looks up every child by id in a fixed order inside one labelled block and
 * constructs the binding only when none is missing; otherwise it throws with the resource name of
 * the first gap. The root view must be a FrameLayout. Fields are set once in the private
 * constructor and never reassigned, so a binding always describes the single tree passed to bind.
 */
package com.obmerix.map.databinding;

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

import com.obmerix.map.R;

/**
 * 展开状态布局：按钮行 + 数据行
 */
public final class RidingPanelDataBinding implements ViewBinding {
  /**
   * Outermost FrameLayout of the layout; unlike the public fields, it is reachable only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnLock;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnStop;

  @NonNull
  public final ImageView btnSwitchToPowerMeter;

  @NonNull
  public final ImageView btnVolume;

  @NonNull
  public final LinearLayout dataBgLayout;

  @NonNull
  public final ImageView ivPanelTab;

  @NonNull
  public final LinearLayout rideHeartRate;

  @NonNull
  public final LinearLayout showDataLayout;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceUnit;

  @NonNull
  public final TextView tvElevation;

  @NonNull
  public final TextView tvHeartRate;

  @NonNull
  public final TextView tvPace;

  @NonNull
  public final TextView tvPaceUnit;

  @NonNull
  public final TextView tvRideTime;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final LinearLayout unfoldImgLayout;

  /**
   * Private so that no binding can exist with an unchecked or null view; bind is the only caller.
   */
  private RidingPanelDataBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnLock,
      @NonNull ImageView btnPlay, @NonNull ImageView btnStop,
      @NonNull ImageView btnSwitchToPowerMeter, @NonNull ImageView btnVolume,
      @NonNull LinearLayout dataBgLayout, @NonNull ImageView ivPanelTab,
      @NonNull LinearLayout rideHeartRate, @NonNull LinearLayout showDataLayout,
      @NonNull TextView tvCalories, @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit,
      @NonNull TextView tvElevation, @NonNull TextView tvHeartRate, @NonNull TextView tvPace,
      @NonNull TextView tvPaceUnit, @NonNull TextView tvRideTime, @NonNull TextView tvSteps,
      @NonNull LinearLayout unfoldImgLayout) {
    this.rootView = rootView;
    this.btnLock = btnLock;
    this.btnPlay = btnPlay;
    this.btnStop = btnStop;
    this.btnSwitchToPowerMeter = btnSwitchToPowerMeter;
    this.btnVolume = btnVolume;
    this.dataBgLayout = dataBgLayout;
    this.ivPanelTab = ivPanelTab;
    this.rideHeartRate = rideHeartRate;
    this.showDataLayout = showDataLayout;
    this.tvCalories = tvCalories;
    this.tvDistance = tvDistance;
    this.tvDistanceUnit = tvDistanceUnit;
    this.tvElevation = tvElevation;
    this.tvHeartRate = tvHeartRate;
    this.tvPace = tvPace;
    this.tvPaceUnit = tvPaceUnit;
    this.tvRideTime = tvRideTime;
    this.tvSteps = tvSteps;
    this.unfoldImgLayout = unfoldImgLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RidingPanelDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the returned
    // root takes no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidingPanelDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to derive layout params. Attaching is left false here and done
    // by addView below, so the root stays the inflated FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.riding_panel_data, parent, false);
    // attachToParent true needs a non-null parent, since addView is invoked on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required child is missing, the exception leaves the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any view, inflated here or elsewhere, as long as it is a FrameLayout containing all
   * nineteen ids; the root type is checked only by the cast on success.
   */
  @NonNull
  public static RidingPanelDataBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // Storing id before each lookup is what lets the throw after the block report the right
      // name; if the lookup ran first, a failure would report the previous id.
      id = R.id.btnLock;
      ImageView btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnStop;
      ImageView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btnSwitchToPowerMeter;
      ImageView btnSwitchToPowerMeter = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchToPowerMeter == null) {
        break missingId;
      }

      id = R.id.btnVolume;
      ImageView btnVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnVolume == null) {
        break missingId;
      }

      id = R.id.dataBgLayout;
      LinearLayout dataBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataBgLayout == null) {
        break missingId;
      }

      id = R.id.ivPanelTab;
      ImageView ivPanelTab = ViewBindings.findChildViewById(rootView, id);
      if (ivPanelTab == null) {
        break missingId;
      }

      id = R.id.rideHeartRate;
      LinearLayout rideHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (rideHeartRate == null) {
        break missingId;
      }

      id = R.id.showDataLayout;
      LinearLayout showDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (showDataLayout == null) {
        break missingId;
      }

      id = R.id.tvCalories;
      TextView tvCalories = ViewBindings.findChildViewById(rootView, id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDistanceUnit;
      TextView tvDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tvElevation;
      TextView tvElevation = ViewBindings.findChildViewById(rootView, id);
      if (tvElevation == null) {
        break missingId;
      }

      // Order matters only for reporting: with both tvHeartRate and unfoldImgLayout missing,
      // lookups stop here and the message names tvHeartRate.
      id = R.id.tvHeartRate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tvPace;
      TextView tvPace = ViewBindings.findChildViewById(rootView, id);
      if (tvPace == null) {
        break missingId;
      }

      id = R.id.tvPaceUnit;
      TextView tvPaceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPaceUnit == null) {
        break missingId;
      }

      id = R.id.tvRideTime;
      TextView tvRideTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRideTime == null) {
        break missingId;
      }

      id = R.id.tvSteps;
      TextView tvSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvSteps == null) {
        break missingId;
      }

      id = R.id.unfoldImgLayout;
      LinearLayout unfoldImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (unfoldImgLayout == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the FrameLayout cast is the one place a
      // wrong root type is caught.
      return new RidingPanelDataBinding((FrameLayout) rootView, btnLock, btnPlay, btnStop,
          btnSwitchToPowerMeter, btnVolume, dataBgLayout, ivPanelTab, rideHeartRate, showDataLayout,
          tvCalories, tvDistance, tvDistanceUnit, tvElevation, tvHeartRate, tvPace, tvPaceUnit,
          tvRideTime, tvSteps, unfoldImgLayout);
    }
    // The resource name has the form package:type/entry, for example
    // com.obmerix.map:id/tvPaceUnit, which shows which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because every field is declared @NonNull and a partly found
    // layout cannot be represented.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
