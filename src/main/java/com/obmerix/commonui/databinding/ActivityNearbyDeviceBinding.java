/*
 * Binds the activity_nearby_device layout: two Buttons and a RecyclerView under a LinearLayout
 * root. inflate creates the views and passes the root to bind. bind resolves the three children in
 * order, throws naming the first absent one, and otherwise stores them in final fields through the
 * private constructor.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityNearbyDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartScan;

  @NonNull
  public final Button btnStopScan;

  @NonNull
  public final RecyclerView searchDeviceList;

  /**
   * Private, so every instance comes from bind, which has verified each child first.
   */
  private ActivityNearbyDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStartScan, @NonNull Button btnStopScan,
      @NonNull RecyclerView searchDeviceList) {
    this.rootView = rootView;
    this.btnStartScan = btnStartScan;
    this.btnStopScan = btnStopScan;
    this.searchDeviceList = searchDeviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; the explicit addView below attaches the root, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_nearby_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // id is updated before each lookup. If btn_start_scan is missing, the break happens
      // immediately with id equal to R.id.btn_start_scan, and neither the stop button nor the list
      // is searched.
      id = R.id.btn_start_scan;
      Button btnStartScan = ViewBindings.findChildViewById(rootView, id);
      if (btnStartScan == null) {
        break missingId;
      }

      id = R.id.btn_stop_scan;
      Button btnStopScan = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScan == null) {
        break missingId;
      }

      id = R.id.search_device_list;
      // The generic lookup casts on assignment, so a view under search_device_list that is not an
      // androidx RecyclerView fails here with ClassCastException instead of yielding null.
      RecyclerView searchDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (searchDeviceList == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the layout's root to be a
      // LinearLayout.
      return new ActivityNearbyDeviceBinding((LinearLayout) rootView, btnStartScan, btnStopScan,
          searchDeviceList);
    }
    // Runs only after a break; getResourceName turns the failing id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
