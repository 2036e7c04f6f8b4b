/*
 * Wraps the inflated fragment_statistics layout: a LinearLayout root plus typed references to
 * twenty child views, so callers look each one up only once. Both inflate overloads end in bind.
 * bind finds every required view by id in a fixed order. It then either builds the holder through
 * the private constructor or throws, naming the first id it could not find. Callers show getRoot
 * and read the public final fields, which stay the same for the life of the object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * Instances are created only inside bind, after each lookup has returned non-null, so every field
 * here is non-null.
 */
public final class FragmentStatisticsBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to LinearLayout, and getRoot returns it with that
   * concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPersonalInfo;

  @NonNull
  public final LinearLayout layoutGo;

  @NonNull
  public final LinearLayout layoutGoalDisplay;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final LinearLayout layoutTarget;

  @NonNull
  public final LinearLayout layoutTargetTwo;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View mainStatusBarView;

  /**
   * Only the reference is held; nothing in this class sets an adapter or layout manager on the
   * list.
   */
  @NonNull
  public final RecyclerView rvRideRecords;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvEmptyRecords;

  @NonNull
  public final TextView tvGoalUnit;

  @NonNull
  public final TextView tvGoalValue;

  @NonNull
  public final TextView tvTotalKm;

  @NonNull
  public final TextView tvTotalKmUnit;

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
   * Private so that bind is the only way in; the argument order must match the constructor call at
   * the end of bind.
   */
  private FragmentStatisticsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull ImageView ivPersonalInfo, @NonNull LinearLayout layoutGo,
      @NonNull LinearLayout layoutGoalDisplay, @NonNull LinearLayout layoutSettings,
      @NonNull LinearLayout layoutTarget, @NonNull LinearLayout layoutTargetTwo,
      @NonNull View mainStatusBarView, @NonNull RecyclerView rvRideRecords,
      @NonNull TextView tvDetails, @NonNull TextView tvEmptyRecords, @NonNull TextView tvGoalUnit,
      @NonNull TextView tvGoalValue, @NonNull TextView tvTotalKm, @NonNull TextView tvTotalKmUnit,
      @NonNull ImageView typeIv1, @NonNull ImageView typeIv2, @NonNull ImageView typeIv3,
      @NonNull ImageView typeIv4, @NonNull ImageView typeIv5) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivPersonalInfo = ivPersonalInfo;
    this.layoutGo = layoutGo;
    this.layoutGoalDisplay = layoutGoalDisplay;
    this.layoutSettings = layoutSettings;
    this.layoutTarget = layoutTarget;
    this.layoutTargetTwo = layoutTargetTwo;
    this.mainStatusBarView = mainStatusBarView;
    this.rvRideRecords = rvRideRecords;
    this.tvDetails = tvDetails;
    this.tvEmptyRecords = tvEmptyRecords;
    this.tvGoalUnit = tvGoalUnit;
    this.tvGoalValue = tvGoalValue;
    this.tvTotalKm = tvTotalKm;
    this.tvTotalKmUnit = tvTotalKmUnit;
    this.typeIv1 = typeIv1;
    this.typeIv2 = typeIv2;
    this.typeIv3 = typeIv3;
    this.typeIv4 = typeIv4;
    this.typeIv5 = typeIv5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached until
   * the caller adds it.
   */
  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout's own root rather than parent. A
    // non-null parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    // Attaching is done here instead; a true flag with a null parent fails on addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all twenty ids. rootView itself must be a LinearLayout,
   * or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before searching, so on break the variable holds exactly the id that
    // failed. The order of the steps decides which id is reported: with only tvGoalUnit and
    // typeIv3 absent, the message names tvGoalUnit.
    missingId: {
      id = R.id.iv_logo;
      // findChildViewById looks for the id among the descendants of rootView.
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivPersonalInfo;
      ImageView ivPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPersonalInfo == null) {
        break missingId;
      }

      id = R.id.layout_go;
      LinearLayout layoutGo = ViewBindings.findChildViewById(rootView, id);
      if (layoutGo == null) {
        break missingId;
      }

      id = R.id.layoutGoalDisplay;
      LinearLayout layoutGoalDisplay = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoalDisplay == null) {
        break missingId;
      }

      id = R.id.layout_settings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.layout_target;
      LinearLayout layoutTarget = ViewBindings.findChildViewById(rootView, id);
      if (layoutTarget == null) {
        break missingId;
      }

      id = R.id.layout_target_two;
      LinearLayout layoutTargetTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetTwo == null) {
        break missingId;
      }

      id = R.id.main_status_bar_view;
      View mainStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (mainStatusBarView == null) {
        break missingId;
      }

      id = R.id.rv_ride_records;
      RecyclerView rvRideRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRideRecords == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_empty_records;
      TextView tvEmptyRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyRecords == null) {
        break missingId;
      }

      id = R.id.tvGoalUnit;
      TextView tvGoalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalUnit == null) {
        break missingId;
      }

      id = R.id.tvGoalValue;
      TextView tvGoalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalValue == null) {
        break missingId;
      }

      id = R.id.tv_total_km;
      TextView tvTotalKm = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalKm == null) {
        break missingId;
      }

      id = R.id.tv_total_km_unit;
      TextView tvTotalKmUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalKmUnit == null) {
        break missingId;
      }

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

      // Reached only when all twenty lookups succeeded.
      return new FragmentStatisticsBinding((LinearLayout) rootView, ivLogo, ivPersonalInfo, layoutGo,
          layoutGoalDisplay, layoutSettings, layoutTarget, layoutTargetTwo, mainStatusBarView,
          rvRideRecords, tvDetails, tvEmptyRecords, tvGoalUnit, tvGoalValue, tvTotalKm,
          tvTotalKmUnit, typeIv1, typeIv2, typeIv3, typeIv4, typeIv5);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry; for
    // example, it ends in id/tv_total_km when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a fully filled binding or an
    // exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
