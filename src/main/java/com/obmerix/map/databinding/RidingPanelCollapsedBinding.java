/*
 * Wraps the collapsed riding panel layout in an object that keeps direct references to its
 * buttons, rows and text views, so callers need no repeated id lookups. Both inflate overloads
 * build the view tree from R.layout.riding_panel_collapsed and pass its root to bind. bind finds
 * each required child by id, then either builds the binding through the private constructor or
 * throws, naming the first id it could not find. The root must be a LinearLayout and all thirteen
 * children must exist. The fields are final, so each binding stays tied to the one view tree it
 * was made from.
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

import com.obmerix.map.R;

/**
 * 收起状态布局：含GO/锁屏/音量/停止/时间/单位/踏频
 */
public final class RidingPanelCollapsedBinding implements ViewBinding {
  /**
   * Outermost view of the bound layout, returned by getRoot; each public field refers to a view
   * found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnGoCollapsed;

  @NonNull
  public final ImageView btnLockCollapsed;

  @NonNull
  public final ImageView btnStopCollapsed;

  @NonNull
  public final ImageView btnVolumeCollapsed;

  @NonNull
  public final LinearLayout collapsedBgLayout;

  @NonNull
  public final LinearLayout collapsedDefaultRow;

  @NonNull
  public final LinearLayout collapsedPowerRow;

  @NonNull
  public final TextView tvCollapsedAvgPower;

  @NonNull
  public final TextView tvCollapsedBalance;

  @NonNull
  public final TextView tvCollapsedCadence;

  @NonNull
  public final TextView tvCollapsedDistance;

  @NonNull
  public final TextView tvCollapsedDistanceUnit;

  @NonNull
  public final TextView tvCollapsedTime;

  /**
   * Private, so instances come only from bind after every reference has been checked for null.
   */
  private RidingPanelCollapsedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnGoCollapsed, @NonNull ImageView btnLockCollapsed,
      @NonNull ImageView btnStopCollapsed, @NonNull ImageView btnVolumeCollapsed,
      @NonNull LinearLayout collapsedBgLayout, @NonNull LinearLayout collapsedDefaultRow,
      @NonNull LinearLayout collapsedPowerRow, @NonNull TextView tvCollapsedAvgPower,
      @NonNull TextView tvCollapsedBalance, @NonNull TextView tvCollapsedCadence,
      @NonNull TextView tvCollapsedDistance, @NonNull TextView tvCollapsedDistanceUnit,
      @NonNull TextView tvCollapsedTime) {
    this.rootView = rootView;
    this.btnGoCollapsed = btnGoCollapsed;
    this.btnLockCollapsed = btnLockCollapsed;
    this.btnStopCollapsed = btnStopCollapsed;
    this.btnVolumeCollapsed = btnVolumeCollapsed;
    this.collapsedBgLayout = collapsedBgLayout;
    this.collapsedDefaultRow = collapsedDefaultRow;
    this.collapsedPowerRow = collapsedPowerRow;
    this.tvCollapsedAvgPower = tvCollapsedAvgPower;
    this.tvCollapsedBalance = tvCollapsedBalance;
    this.tvCollapsedCadence = tvCollapsedCadence;
    this.tvCollapsedDistance = tvCollapsedDistance;
    this.tvCollapsedDistanceUnit = tvCollapsedDistanceUnit;
    this.tvCollapsedTime = tvCollapsedTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RidingPanelCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidingPanelCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params suited to
    // the parent without adding the view. It also keeps the inflated view, not the parent, as the
    // value handed to bind.
    View root = inflater.inflate(R.layout.riding_panel_collapsed, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. The cast at the end runs only after all children are found,
   * so a root of another type fails there with ClassCastException.
   */
  @NonNull
  public static RidingPanelCollapsedBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the first one here is
      // reported; with btnLockCollapsed and tvCollapsedTime both missing, the message names
      // btnLockCollapsed.
      id = R.id.btnGoCollapsed;
      ImageView btnGoCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (btnGoCollapsed == null) {
        break missingId;
      }

      id = R.id.btnLockCollapsed;
      ImageView btnLockCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (btnLockCollapsed == null) {
        break missingId;
      }

      id = R.id.btnStopCollapsed;
      ImageView btnStopCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (btnStopCollapsed == null) {
        break missingId;
      }

      id = R.id.btnVolumeCollapsed;
      ImageView btnVolumeCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (btnVolumeCollapsed == null) {
        break missingId;
      }

      id = R.id.collapsedBgLayout;
      LinearLayout collapsedBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsedBgLayout == null) {
        break missingId;
      }

      id = R.id.collapsedDefaultRow;
      LinearLayout collapsedDefaultRow = ViewBindings.findChildViewById(rootView, id);
      if (collapsedDefaultRow == null) {
        break missingId;
      }

      id = R.id.collapsedPowerRow;
      LinearLayout collapsedPowerRow = ViewBindings.findChildViewById(rootView, id);
      if (collapsedPowerRow == null) {
        break missingId;
      }

      id = R.id.tvCollapsedAvgPower;
      TextView tvCollapsedAvgPower = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedAvgPower == null) {
        break missingId;
      }

      id = R.id.tvCollapsedBalance;
      TextView tvCollapsedBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedBalance == null) {
        break missingId;
      }

      id = R.id.tvCollapsedCadence;
      TextView tvCollapsedCadence = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedCadence == null) {
        break missingId;
      }

      id = R.id.tvCollapsedDistance;
      TextView tvCollapsedDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedDistance == null) {
        break missingId;
      }

      id = R.id.tvCollapsedDistanceUnit;
      TextView tvCollapsedDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tvCollapsedTime;
      TextView tvCollapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedTime == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view, so no field is ever null.
      return new RidingPanelCollapsedBinding((LinearLayout) rootView, btnGoCollapsed,
          btnLockCollapsed, btnStopCollapsed, btnVolumeCollapsed, collapsedBgLayout,
          collapsedDefaultRow, collapsedPowerRow, tvCollapsedAvgPower, tvCollapsedBalance,
          tvCollapsedCadence, tvCollapsedDistance, tvCollapsedDistanceUnit, tvCollapsedTime);
    }
    // Reached only through a break, with id left on the failed lookup; getResourceName turns it
    // into the full package:type/entry form, such as com.obmerix.map:id/btnGoCollapsed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
