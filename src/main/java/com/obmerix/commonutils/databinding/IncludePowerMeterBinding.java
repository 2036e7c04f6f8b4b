/*
 * Binds a power-meter include layout whose LinearLayout root contains thirteen required views:
 * three LinearLayouts, a Button, a RadarChart, a TextSwitchView and seven TextViews. inflate and
 * bind share one path, which ends in a constructor that stores every reference in a final public
 * field. bind checks the thirteen IDs in a fixed sequence and aborts on the first null, so a
 * binding exists only when all thirteen were found.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.RadarChart;
import com.obmerix.commonutils.R;
import com.obmerix.commonutils.view.TextSwitchView;

public final class IncludePowerMeterBinding implements ViewBinding {
  /**
   * Typed as LinearLayout rather than View, so getRoot gives callers the layout's own methods
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoStopLayout;

  @NonNull
  public final Button btnCalibration;

  @NonNull
  public final LinearLayout dataBgLayoutMp;

  /**
   * Chart view from the imported charting library; the binding only holds it and configures
   * nothing.
   */
  @NonNull
  public final RadarChart radarChart;

  @NonNull
  public final LinearLayout showDataLayoutMp;

  @NonNull
  public final TextSwitchView switchAutoStop;

  @NonNull
  public final TextView tvAveragePower;

  @NonNull
  public final TextView tvBalanceValue;

  @NonNull
  public final TextView tvBestCrankAngle;

  @NonNull
  public final TextView tvBestPedalPosition;

  @NonNull
  public final TextView tvIfValue;

  @NonNull
  public final TextView tvNormalizedPower;

  @NonNull
  public final TextView tvTssValue;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private IncludePowerMeterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout autoStopLayout, @NonNull Button btnCalibration,
      @NonNull LinearLayout dataBgLayoutMp, @NonNull RadarChart radarChart,
      @NonNull LinearLayout showDataLayoutMp, @NonNull TextSwitchView switchAutoStop,
      @NonNull TextView tvAveragePower, @NonNull TextView tvBalanceValue,
      @NonNull TextView tvBestCrankAngle, @NonNull TextView tvBestPedalPosition,
      @NonNull TextView tvIfValue, @NonNull TextView tvNormalizedPower, @NonNull TextView tvTssValue) {
    this.rootView = rootView;
    this.autoStopLayout = autoStopLayout;
    this.btnCalibration = btnCalibration;
    this.dataBgLayoutMp = dataBgLayoutMp;
    this.radarChart = radarChart;
    this.showDataLayoutMp = showDataLayoutMp;
    this.switchAutoStop = switchAutoStop;
    this.tvAveragePower = tvAveragePower;
    this.tvBalanceValue = tvBalanceValue;
    this.tvBestCrankAngle = tvBestCrankAngle;
    this.tvBestPedalPosition = tvBestPedalPosition;
    this.tvIfValue = tvIfValue;
    this.tvNormalizedPower = tvNormalizedPower;
    this.tvTssValue = tvTssValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePowerMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePowerMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the include's own root for bind instead of parent; parent is still
    // used to build the layout params for that root.
    View root = inflater.inflate(R.layout.include_power_meter, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any
      // binding exists.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePowerMeterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The single id variable carries the last ID attempted out of the block, so the error path
    // below knows which lookup failed.
    missingId: {
      id = R.id.auto_stop_layout;
      LinearLayout autoStopLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoStopLayout == null) {
        break missingId;
      }

      // The generic lookup result is cast to Button on assignment; a view with this ID of another
      // class throws ClassCastException.
      id = R.id.btn_calibration;
      Button btnCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btnCalibration == null) {
        break missingId;
      }

      id = R.id.data_bg_layout_mp;
      LinearLayout dataBgLayoutMp = ViewBindings.findChildViewById(rootView, id);
      if (dataBgLayoutMp == null) {
        break missingId;
      }

      // The same applies here: the view found must be a RadarChart or a subclass of it.
      id = R.id.radar_chart;
      RadarChart radarChart = ViewBindings.findChildViewById(rootView, id);
      if (radarChart == null) {
        break missingId;
      }

      id = R.id.show_data_layout_mp;
      LinearLayout showDataLayoutMp = ViewBindings.findChildViewById(rootView, id);
      if (showDataLayoutMp == null) {
        break missingId;
      }

      id = R.id.switch_auto_stop;
      TextSwitchView switchAutoStop = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoStop == null) {
        break missingId;
      }

      // Worked case: if tv_average_power and tv_tss_value are both missing, control breaks out
      // here after six successful lookups, and the exception names tv_average_power.
      id = R.id.tv_average_power;
      TextView tvAveragePower = ViewBindings.findChildViewById(rootView, id);
      if (tvAveragePower == null) {
        break missingId;
      }

      id = R.id.tv_balance_value;
      TextView tvBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceValue == null) {
        break missingId;
      }

      id = R.id.tv_best_crank_angle;
      TextView tvBestCrankAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvBestCrankAngle == null) {
        break missingId;
      }

      id = R.id.tv_best_pedal_position;
      TextView tvBestPedalPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvBestPedalPosition == null) {
        break missingId;
      }

      id = R.id.tv_if_value;
      TextView tvIfValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIfValue == null) {
        break missingId;
      }

      id = R.id.tv_normalized_power;
      TextView tvNormalizedPower = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalizedPower == null) {
        break missingId;
      }

      id = R.id.tv_tss_value;
      TextView tvTssValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTssValue == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout root; a different root type throws ClassCastException
      // even when all thirteen children exist.
      return new IncludePowerMeterBinding((LinearLayout) rootView, autoStopLayout, btnCalibration,
          dataBgLayoutMp, radarChart, showDataLayoutMp, switchAutoStop, tvAveragePower,
          tvBalanceValue, tvBestCrankAngle, tvBestPedalPosition, tvIfValue, tvNormalizedPower,
          tvTssValue);
    }
    // Reached only through a break, so id always holds the resource ID of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
