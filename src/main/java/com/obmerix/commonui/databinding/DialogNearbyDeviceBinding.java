/*
 * Inflates or wraps the dialog_nearby_device layout and exposes its LinearLayout root and eleven
 * required child views as final fields: a SeekBar, a SwipeRefreshLayout, a RecyclerView, an
 * ImageView and seven TextViews. The inflate overloads produce the root and hand it to bind, which
 * walks the ids in a fixed order beneath that root. Every lookup must succeed before the private
 * constructor runs. The first absent id ends the walk and is reported in a NullPointerException.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class DialogNearbyDeviceBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, so getRoot and the cast in bind both depend on the layout's
   * top view being one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Nothing here sets an adapter on this list, so callers must attach one.
   */
  @NonNull
  public final RecyclerView rvUnknownList;

  /**
   * Only the view is bound; no listener or range is set in this class, so callers start with
   * whatever max and progress the layout gives it.
   */
  @NonNull
  public final SeekBar seekbarRssi;

  /**
   * Bound as a plain child view; refresh listeners and the refreshing flag are left to the caller.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvRssiLabel;

  @NonNull
  public final TextView tvRssiMax;

  @NonNull
  public final TextView tvRssiMin;

  @NonNull
  public final TextView tvRssiStrong;

  @NonNull
  public final TextView tvRssiValue;

  @NonNull
  public final TextView tvRssiWeak;

  private DialogNearbyDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvUnknownList, @NonNull SeekBar seekbarRssi,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvRssiLabel, @NonNull TextView tvRssiMax, @NonNull TextView tvRssiMin,
      @NonNull TextView tvRssiStrong, @NonNull TextView tvRssiValue, @NonNull TextView tvRssiWeak) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvUnknownList = rvUnknownList;
    this.seekbarRssi = seekbarRssi;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvDialogTitle = tvDialogTitle;
    this.tvRssiLabel = tvRssiLabel;
    this.tvRssiMax = tvRssiMax;
    this.tvRssiMin = tvRssiMin;
    this.tvRssiStrong = tvRssiStrong;
    this.tvRssiValue = tvRssiValue;
    this.tvRssiWeak = tvRssiWeak;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the LinearLayout root itself; parent, when given,
    // only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.dialog_nearby_device, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNearbyDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks run in field order: if seekbar_rssi and tv_rssi_weak are both absent, the break
    // happens at seekbar_rssi and that is the id reported.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_unknown_list;
      RecyclerView rvUnknownList = ViewBindings.findChildViewById(rootView, id);
      if (rvUnknownList == null) {
        break missingId;
      }

      id = R.id.seekbar_rssi;
      SeekBar seekbarRssi = ViewBindings.findChildViewById(rootView, id);
      if (seekbarRssi == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_rssi_label;
      TextView tvRssiLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiLabel == null) {
        break missingId;
      }

      id = R.id.tv_rssi_max;
      TextView tvRssiMax = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiMax == null) {
        break missingId;
      }

      id = R.id.tv_rssi_min;
      TextView tvRssiMin = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiMin == null) {
        break missingId;
      }

      id = R.id.tv_rssi_strong;
      TextView tvRssiStrong = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiStrong == null) {
        break missingId;
      }

      id = R.id.tv_rssi_value;
      TextView tvRssiValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiValue == null) {
        break missingId;
      }

      id = R.id.tv_rssi_weak;
      TextView tvRssiWeak = ViewBindings.findChildViewById(rootView, id);
      if (tvRssiWeak == null) {
        break missingId;
      }

      // All eleven lookups have passed by this point, so each argument is non-null.
      return new DialogNearbyDeviceBinding((LinearLayout) rootView, ivClose, rvUnknownList,
          seekbarRssi, swipeRefreshLayout, tvDialogTitle, tvRssiLabel, tvRssiMax, tvRssiMin,
          tvRssiStrong, tvRssiValue, tvRssiWeak);
    }
    // getResourceName turns the id kept from the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
