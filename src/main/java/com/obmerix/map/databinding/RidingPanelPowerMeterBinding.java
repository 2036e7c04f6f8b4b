/*
 * Wraps the power meter variant of the expanded riding panel, R.layout.riding_panel_power_meter,
 * giving typed access to its buttons, containers, text views and a RadarChart from the imported
 * charting library. The inflate overloads build the tree and pass it to bind. bind resolves
 * fifteen required children by id in a fixed order and constructs the binding around a
 * LinearLayout root only if every one is present. A missing child ends the lookups at once and
 * raises an exception carrying that child's resource name, so no partly filled binding is
 * returned.
 */
package com.obmerix.map.databinding;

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

import com.github.mikephil.charting.charts.RadarChart;
import com.obmerix.map.R;

/**
 * 展开状态布局：按钮行 + 功率计行
 */
public final class RidingPanelPowerMeterBinding implements ViewBinding {
  /**
   * Outermost LinearLayout, handed out by getRoot; the views in the public fields all sit beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBackToRideData;

  @NonNull
  public final ImageView btnGoMp;

  @NonNull
  public final ImageView btnLockMp;

  @NonNull
  public final ImageView btnStopMp;

  @NonNull
  public final ImageView btnVolumeMp;

  @NonNull
  public final LinearLayout dataBgLayoutMp;

  @NonNull
  public final ImageView ivPanelTabMp;

  @NonNull
  public final RadarChart radarChart;

  @NonNull
  public final LinearLayout showDataLayoutMp;

  @NonNull
  public final TextView tvAveragePower;

  @NonNull
  public final TextView tvBalanceValue;

  @NonNull
  public final TextView tvBestCrankAngle;

  @NonNull
  public final TextView tvBestPedalPosition;

  @NonNull
  public final TextView tvCadenceBottom;

  @NonNull
  public final LinearLayout unfoldImgLayoutMp;

  /**
   * Private, so every instance comes from bind with all fifteen views already verified non-null.
   */
  private RidingPanelPowerMeterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBackToRideData, @NonNull ImageView btnGoMp,
      @NonNull ImageView btnLockMp, @NonNull ImageView btnStopMp, @NonNull ImageView btnVolumeMp,
      @NonNull LinearLayout dataBgLayoutMp, @NonNull ImageView ivPanelTabMp,
      @NonNull RadarChart radarChart, @NonNull LinearLayout showDataLayoutMp,
      @NonNull TextView tvAveragePower, @NonNull TextView tvBalanceValue,
      @NonNull TextView tvBestCrankAngle, @NonNull TextView tvBestPedalPosition,
      @NonNull TextView tvCadenceBottom, @NonNull LinearLayout unfoldImgLayoutMp) {
    this.rootView = rootView;
    this.btnBackToRideData = btnBackToRideData;
    this.btnGoMp = btnGoMp;
    this.btnLockMp = btnLockMp;
    this.btnStopMp = btnStopMp;
    this.btnVolumeMp = btnVolumeMp;
    this.dataBgLayoutMp = dataBgLayoutMp;
    this.ivPanelTabMp = ivPanelTabMp;
    this.radarChart = radarChart;
    this.showDataLayoutMp = showDataLayoutMp;
    this.tvAveragePower = tvAveragePower;
    this.tvBalanceValue = tvBalanceValue;
    this.tvBestCrankAngle = tvBestCrankAngle;
    this.tvBestPedalPosition = tvBestPedalPosition;
    this.tvCadenceBottom = tvCadenceBottom;
    this.unfoldImgLayoutMp = unfoldImgLayoutMp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RidingPanelPowerMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidingPanelPowerMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is supplied only so the inflater can make fitting layout params. Attaching is done
    // separately, so the returned root is this layout's LinearLayout, not the parent.
    View root = inflater.inflate(R.layout.riding_panel_power_meter, parent, false);
    // Needs a non-null parent whenever attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere too, but it must be a LinearLayout holding every id below,
   * or the final cast fails.
   */
  @NonNull
  public static RidingPanelPowerMeterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // The first failing lookup in this order is the one reported; with btnBackToRideData and
      // radarChart both absent, only btnBackToRideData is named.
      id = R.id.btnBackToRideData;
      ImageView btnBackToRideData = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToRideData == null) {
        break missingId;
      }

      id = R.id.btnGoMp;
      ImageView btnGoMp = ViewBindings.findChildViewById(rootView, id);
      if (btnGoMp == null) {
        break missingId;
      }

      id = R.id.btnLockMp;
      ImageView btnLockMp = ViewBindings.findChildViewById(rootView, id);
      if (btnLockMp == null) {
        break missingId;
      }

      id = R.id.btnStopMp;
      ImageView btnStopMp = ViewBindings.findChildViewById(rootView, id);
      if (btnStopMp == null) {
        break missingId;
      }

      id = R.id.btnVolumeMp;
      ImageView btnVolumeMp = ViewBindings.findChildViewById(rootView, id);
      if (btnVolumeMp == null) {
        break missingId;
      }

      id = R.id.dataBgLayoutMp;
      LinearLayout dataBgLayoutMp = ViewBindings.findChildViewById(rootView, id);
      if (dataBgLayoutMp == null) {
        break missingId;
      }

      id = R.id.ivPanelTabMp;
      ImageView ivPanelTabMp = ViewBindings.findChildViewById(rootView, id);
      if (ivPanelTabMp == null) {
        break missingId;
      }

      id = R.id.radarChart;
      // The view under this id must be a RadarChart. The generic result is cast on assignment, so
      // a view of another class throws ClassCastException here instead of being reported as
      // missing.
      RadarChart radarChart = ViewBindings.findChildViewById(rootView, id);
      if (radarChart == null) {
        break missingId;
      }

      id = R.id.showDataLayoutMp;
      LinearLayout showDataLayoutMp = ViewBindings.findChildViewById(rootView, id);
      if (showDataLayoutMp == null) {
        break missingId;
      }

      id = R.id.tvAveragePower;
      TextView tvAveragePower = ViewBindings.findChildViewById(rootView, id);
      if (tvAveragePower == null) {
        break missingId;
      }

      id = R.id.tvBalanceValue;
      TextView tvBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceValue == null) {
        break missingId;
      }

      id = R.id.tvBestCrankAngle;
      TextView tvBestCrankAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvBestCrankAngle == null) {
        break missingId;
      }

      id = R.id.tvBestPedalPosition;
      TextView tvBestPedalPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvBestPedalPosition == null) {
        break missingId;
      }

      id = R.id.tvCadenceBottom;
      TextView tvCadenceBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvCadenceBottom == null) {
        break missingId;
      }

      id = R.id.unfoldImgLayoutMp;
      LinearLayout unfoldImgLayoutMp = ViewBindings.findChildViewById(rootView, id);
      if (unfoldImgLayoutMp == null) {
        break missingId;
      }

      // Only reached when all fifteen lookups succeed, so the constructor never sees null.
      return new RidingPanelPowerMeterBinding((LinearLayout) rootView, btnBackToRideData, btnGoMp,
          btnLockMp, btnStopMp, btnVolumeMp, dataBgLayoutMp, ivPanelTabMp, radarChart,
          showDataLayoutMp, tvAveragePower, tvBalanceValue, tvBestCrankAngle, tvBestPedalPosition,
          tvCadenceBottom, unfoldImgLayoutMp);
    }
    // id still holds the failed lookup because each step overwrites it first; getResourceName
    // gives the package:type/entry form, such as com.obmerix.map:id/tvCadenceBottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
