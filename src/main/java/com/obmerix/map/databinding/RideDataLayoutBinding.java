/*
 * Inflates or binds the ride_data_layout resource and exposes typed references to its LinearLayout
 * root and the views inside it. Both inflate overloads inflate detached, optionally add the root
 * to the parent, and then hand it to bind. bind looks up every public field except dataLayout by
 * id, in field order, inside a labeled block. When a lookup returns null, bind breaks out and
 * throws with that id's resource name, so a binding is either complete or never built. dataLayout
 * is the root itself, so callers get the same LinearLayout from it and from getRoot.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.map.MeterLayout;
import com.obmerix.map.R;

public final class RideDataLayoutBinding implements ViewBinding {
  /**
   * This field is private and returned through getRoot. The same object is also published as
   * dataLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and assigned once by the constructor from values bind has checked
   * for null, so none is null on a built instance. Each field refers to a view in the single tree
   * this binding was made from.
   */
  @NonNull
  public final ProgressBar batteryView;

  @NonNull
  public final Button bthRoadBikeBack;

  @NonNull
  public final Button bthRoadBikeBackTwo;

  @NonNull
  public final Button bthRoadBikeFront;

  @NonNull
  public final Button bthRoadBikeFrontTwo;

  /**
   * This field is declared as ImageView, so the view under btn_go must be an ImageView or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnGo;

  @NonNull
  public final LinearLayout dataBgLayout;

  /**
   * This field is not found by id. bind sets it to the root view itself, so it and getRoot()
   * return one object.
   */
  @NonNull
  public final LinearLayout dataLayout;

  @NonNull
  public final LinearLayout goDataLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivReduce;

  @NonNull
  public final LinearLayout layoutCurrent;

  @NonNull
  public final ImageView mapPowerMeterGo;

  @NonNull
  public final TextView maxSpeedTv;

  @NonNull
  public final LinearLayout meterDataLayout;

  /**
   * This field is typed as the outer MeterLayout class, not the nested MeterView that
   * MeterLayoutBinding exposes. The view under meter_layout must match that type.
   */
  @NonNull
  public final MeterLayout meterLayout;

  @NonNull
  public final TextView minSpeedTv;

  @NonNull
  public final LinearLayout rideCadence;

  @NonNull
  public final LinearLayout rideDataLayoutLayoutGear;

  @NonNull
  public final TextView rideDataLayoutTvFive;

  @NonNull
  public final TextView rideDataLayoutTvFour;

  @NonNull
  public final TextView rideDataLayoutTvOne;

  @NonNull
  public final TextView rideDataLayoutTvThree;

  @NonNull
  public final TextView rideDataLayoutTvTwo;

  @NonNull
  public final LinearLayout rideHeartRate;

  @NonNull
  public final LinearLayout showDataLayout;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvCadence;

  @NonNull
  public final TextView tvGear;

  @NonNull
  public final TextView tvHeartRate;

  @NonNull
  public final TextView tvRemainingTimes;

  @NonNull
  public final TextView tvRidingTime;

  @NonNull
  public final TextView tvTotalMileage;

  @NonNull
  public final TextView tvTripDist;

  @NonNull
  public final LinearLayout unfoldImgLayout;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded. Adding a view means
   * changing the field, this parameter list and the call in bind together, keeping their orders
   * aligned.
   */
  private RideDataLayoutBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar batteryView,
      @NonNull Button bthRoadBikeBack, @NonNull Button bthRoadBikeBackTwo,
      @NonNull Button bthRoadBikeFront, @NonNull Button bthRoadBikeFrontTwo,
      @NonNull ImageView btnGo, @NonNull LinearLayout dataBgLayout,
      @NonNull LinearLayout dataLayout, @NonNull LinearLayout goDataLayout,
      @NonNull ImageView ivAdd, @NonNull ImageView ivBattery, @NonNull ImageView ivReduce,
      @NonNull LinearLayout layoutCurrent, @NonNull ImageView mapPowerMeterGo,
      @NonNull TextView maxSpeedTv, @NonNull LinearLayout meterDataLayout,
      @NonNull MeterLayout meterLayout, @NonNull TextView minSpeedTv,
      @NonNull LinearLayout rideCadence, @NonNull LinearLayout rideDataLayoutLayoutGear,
      @NonNull TextView rideDataLayoutTvFive, @NonNull TextView rideDataLayoutTvFour,
      @NonNull TextView rideDataLayoutTvOne, @NonNull TextView rideDataLayoutTvThree,
      @NonNull TextView rideDataLayoutTvTwo, @NonNull LinearLayout rideHeartRate,
      @NonNull LinearLayout showDataLayout, @NonNull TextView speedTv,
      @NonNull TextView tvBattery, @NonNull TextView tvCadence, @NonNull TextView tvGear,
      @NonNull TextView tvHeartRate, @NonNull TextView tvRemainingTimes,
      @NonNull TextView tvRidingTime, @NonNull TextView tvTotalMileage,
      @NonNull TextView tvTripDist, @NonNull LinearLayout unfoldImgLayout) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.bthRoadBikeBack = bthRoadBikeBack;
    this.bthRoadBikeBackTwo = bthRoadBikeBackTwo;
    this.bthRoadBikeFront = bthRoadBikeFront;
    this.bthRoadBikeFrontTwo = bthRoadBikeFrontTwo;
    this.btnGo = btnGo;
    this.dataBgLayout = dataBgLayout;
    this.dataLayout = dataLayout;
    this.goDataLayout = goDataLayout;
    this.ivAdd = ivAdd;
    this.ivBattery = ivBattery;
    this.ivReduce = ivReduce;
    this.layoutCurrent = layoutCurrent;
    this.mapPowerMeterGo = mapPowerMeterGo;
    this.maxSpeedTv = maxSpeedTv;
    this.meterDataLayout = meterDataLayout;
    this.meterLayout = meterLayout;
    this.minSpeedTv = minSpeedTv;
    this.rideCadence = rideCadence;
    this.rideDataLayoutLayoutGear = rideDataLayoutLayoutGear;
    this.rideDataLayoutTvFive = rideDataLayoutTvFive;
    this.rideDataLayoutTvFour = rideDataLayoutTvFour;
    this.rideDataLayoutTvOne = rideDataLayoutTvOne;
    this.rideDataLayoutTvThree = rideDataLayoutTvThree;
    this.rideDataLayoutTvTwo = rideDataLayoutTvTwo;
    this.rideHeartRate = rideHeartRate;
    this.showDataLayout = showDataLayout;
    this.speedTv = speedTv;
    this.tvBattery = tvBattery;
    this.tvCadence = tvCadence;
    this.tvGear = tvGear;
    this.tvHeartRate = tvHeartRate;
    this.tvRemainingTimes = tvRemainingTimes;
    this.tvRidingTime = tvRidingTime;
    this.tvTotalMileage = tvTotalMileage;
    this.tvTripDist = tvTripDist;
    this.unfoldImgLayout = unfoldImgLayout;
  }

  /**
   * Returns the root LinearLayout, which the caller adds to a hierarchy or sets as content when
   * the binding was inflated detached.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static RideDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation and lookup happen in one call, so a missing view surfaces here as an exception
   * rather than later when a field is used.
   */
  @NonNull
  public static RideDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind can cast, rather
    // than the parent. The parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.ride_data_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required child in field order and stops at the first absent one, so when several
   * views are missing only the first in this order is reported. On success, all references go to
   * the constructor at once.
   */
  @NonNull
  public static RideDataLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is reported below.
    int id;
    // Breaking out of this labeled block skips the return and lands on the error path, with id
    // still holding the value set just before the failed lookup.
    missingId: {
      // Each id is assigned before its lookup so the error path can name it. Assigning it after
      // the find would report the previous id instead.
      id = R.id.battery_view;
      // The generic result is cast to ProgressBar at this assignment, so a view of another type
      // under this id throws ClassCastException instead of taking the break.
      ProgressBar batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      // Because lookups follow field order, a layout missing both bth_road_bike_back and
      // bth_road_bike_front reports bth_road_bike_back, the earlier one.
      id = R.id.bth_road_bike_back;
      Button bthRoadBikeBack = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeBack == null) {
        break missingId;
      }

      id = R.id.bth_road_bike_back_two;
      Button bthRoadBikeBackTwo = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeBackTwo == null) {
        break missingId;
      }

      id = R.id.bth_road_bike_front;
      Button bthRoadBikeFront = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeFront == null) {
        break missingId;
      }

      id = R.id.bth_road_bike_front_two;
      Button bthRoadBikeFrontTwo = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeFrontTwo == null) {
        break missingId;
      }

      id = R.id.btn_go;
      ImageView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.data_bg_layout;
      LinearLayout dataBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataBgLayout == null) {
        break missingId;
      }

      // The root layout itself becomes dataLayout with no lookup, so this entry can never be the
      // missing one. The cast also requires rootView to be a LinearLayout.
      LinearLayout dataLayout = (LinearLayout) rootView;

      // At this point id still holds the data_bg_layout value, which does no harm because that
      // view was found. It is overwritten here before the next lookup.
      id = R.id.go_data_layout;
      LinearLayout goDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (goDataLayout == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_reduce;
      ImageView ivReduce = ViewBindings.findChildViewById(rootView, id);
      if (ivReduce == null) {
        break missingId;
      }

      id = R.id.layout_current;
      LinearLayout layoutCurrent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrent == null) {
        break missingId;
      }

      id = R.id.mapPowerMeterGo;
      ImageView mapPowerMeterGo = ViewBindings.findChildViewById(rootView, id);
      if (mapPowerMeterGo == null) {
        break missingId;
      }

      id = R.id.max_speed_tv;
      TextView maxSpeedTv = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedTv == null) {
        break missingId;
      }

      id = R.id.meter_data_layout;
      LinearLayout meterDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (meterDataLayout == null) {
        break missingId;
      }

      // The view found here must be a MeterLayout, or the assignment throws ClassCastException.
      id = R.id.meter_layout;
      MeterLayout meterLayout = ViewBindings.findChildViewById(rootView, id);
      if (meterLayout == null) {
        break missingId;
      }

      id = R.id.min_speed_tv;
      TextView minSpeedTv = ViewBindings.findChildViewById(rootView, id);
      if (minSpeedTv == null) {
        break missingId;
      }

      id = R.id.ride_cadence;
      LinearLayout rideCadence = ViewBindings.findChildViewById(rootView, id);
      if (rideCadence == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_layout_gear;
      LinearLayout rideDataLayoutLayoutGear = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutLayoutGear == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_tv_five;
      TextView rideDataLayoutTvFive = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutTvFive == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_tv_four;
      TextView rideDataLayoutTvFour = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutTvFour == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_tv_one;
      TextView rideDataLayoutTvOne = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutTvOne == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_tv_three;
      TextView rideDataLayoutTvThree = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutTvThree == null) {
        break missingId;
      }

      id = R.id.ride_data_layout_tv_two;
      TextView rideDataLayoutTvTwo = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayoutTvTwo == null) {
        break missingId;
      }

      id = R.id.ride_heart_rate;
      LinearLayout rideHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (rideHeartRate == null) {
        break missingId;
      }

      id = R.id.show_data_layout;
      LinearLayout showDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (showDataLayout == null) {
        break missingId;
      }

      id = R.id.speed_tv;
      TextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tv_cadence;
      TextView tvCadence = ViewBindings.findChildViewById(rootView, id);
      if (tvCadence == null) {
        break missingId;
      }

      id = R.id.tv_gear;
      TextView tvGear = ViewBindings.findChildViewById(rootView, id);
      if (tvGear == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tv_remaining_times;
      TextView tvRemainingTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTimes == null) {
        break missingId;
      }

      id = R.id.tv_riding_time;
      TextView tvRidingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRidingTime == null) {
        break missingId;
      }

      id = R.id.tv_total_mileage;
      TextView tvTotalMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMileage == null) {
        break missingId;
      }

      id = R.id.tv_trip_dist;
      TextView tvTripDist = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDist == null) {
        break missingId;
      }

      // This is the last lookup. If only unfold_img_layout is absent, every earlier view is found
      // but discarded, and the message names unfold_img_layout.
      id = R.id.unfold_img_layout;
      LinearLayout unfoldImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (unfoldImgLayout == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned non-null. The root is cast again
      // here, matching the cast made for dataLayout.
      return new RideDataLayoutBinding((LinearLayout) rootView, batteryView, bthRoadBikeBack,
          bthRoadBikeBackTwo, bthRoadBikeFront, bthRoadBikeFrontTwo, btnGo, dataBgLayout,
          dataLayout, goDataLayout, ivAdd, ivBattery, ivReduce, layoutCurrent, mapPowerMeterGo,
          maxSpeedTv, meterDataLayout, meterLayout, minSpeedTv, rideCadence, rideDataLayoutLayoutGear,
          rideDataLayoutTvFive, rideDataLayoutTvFour, rideDataLayoutTvOne, rideDataLayoutTvThree,
          rideDataLayoutTvTwo, rideHeartRate, showDataLayout, speedTv, tvBattery, tvCadence,
          tvGear, tvHeartRate, tvRemainingTimes, tvRidingTime, tvTotalMileage, tvTripDist,
          unfoldImgLayout);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws a NullPointerException rather than returning null, so callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
