/*
 * Wraps the activity_fault_details layout so a caller gets its eight required child views, one
 * image and seven text views, as final typed fields. inflate builds the view tree from the layout
 * resource and hands the root to bind. bind resolves each id in turn and creates the binding only
 * after every lookup succeeds. A missing view ends the lookups at once and raises a
 * NullPointerException that carries the readable resource name of that id rather than a bare
 * number.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFaultDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactBtn;

  @NonNull
  public final TextView deviceAccessoriesNameTv;

  @NonNull
  public final ImageView deviceIconIv;

  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceNameTv;

  @NonNull
  public final TextView faultCodeTv;

  @NonNull
  public final TextView faultStatusTv;

  @NonNull
  public final TextView faultTimeTv;

  /**
   * Private, so instances come only from bind, after all eight views have been found.
   */
  private ActivityFaultDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactBtn, @NonNull TextView deviceAccessoriesNameTv,
      @NonNull ImageView deviceIconIv, @NonNull TextView deviceMacTv,
      @NonNull TextView deviceNameTv, @NonNull TextView faultCodeTv,
      @NonNull TextView faultStatusTv, @NonNull TextView faultTimeTv) {
    this.rootView = rootView;
    this.contactBtn = contactBtn;
    this.deviceAccessoriesNameTv = deviceAccessoriesNameTv;
    this.deviceIconIv = deviceIconIv;
    this.deviceMacTv = deviceMacTv;
    this.deviceNameTv = deviceNameTv;
    this.faultCodeTv = faultCodeTv;
    this.faultStatusTv = faultStatusTv;
    this.faultTimeTv = faultTimeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, typed as LinearLayout because bind cast it on
    // construction.
    return rootView;
  }

  @NonNull
  public static ActivityFaultDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaultDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. When it is true the root is added to parent
    // afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_fault_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaultDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // The checks run in the order of the assignments below. If both fault_code_tv and
    // fault_time_tv were absent, the message would name fault_code_tv, because its break is
    // reached first.
    missingId: {
      id = R.id.contact_btn;
      TextView contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      id = R.id.device_accessories_name_tv;
      TextView deviceAccessoriesNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceAccessoriesNameTv == null) {
        break missingId;
      }

      id = R.id.device_icon_iv;
      ImageView deviceIconIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceIconIv == null) {
        break missingId;
      }

      id = R.id.device_mac_tv;
      TextView deviceMacTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacTv == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      TextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.fault_code_tv;
      TextView faultCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (faultCodeTv == null) {
        break missingId;
      }

      id = R.id.fault_status_tv;
      TextView faultStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (faultStatusTv == null) {
        break missingId;
      }

      id = R.id.fault_time_tv;
      TextView faultTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (faultTimeTv == null) {
        break missingId;
      }

      // All eight lookups succeeded here. The cast requires the root given to bind to be a
      // LinearLayout, or it throws a ClassCastException.
      return new ActivityFaultDetailsBinding((LinearLayout) rootView, contactBtn,
          deviceAccessoriesNameTv, deviceIconIv, deviceMacTv, deviceNameTv, faultCodeTv,
          faultStatusTv, faultTimeTv);
    }
    // Runs only after a break, when id still holds the id of the view that failed its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
