/*
 * Wraps the activity_speed_select layout so callers reach its LinearLayout root and seven child
 * views through typed final fields. Both inflate methods end in bind, and bind can also be given a
 * view tree that was inflated elsewhere. bind resolves the child ids in a fixed order and builds
 * the object only when all seven are found. Otherwise it throws with the resource name of the
 * first id it could not find.
 */
package com.obmerix.commonui.databinding;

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

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.CycleWheelViewTwo;

public final class ActivitySpeedSelectBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot so that callers get the root typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandFlyWheelTips;

  @NonNull
  public final LinearLayout brandLayout;

  @NonNull
  public final LinearLayout brandTips;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button sure;

  /**
   * Both wheels have the same type, so only their ids, wheelOne and wheelTwo, tell them apart in
   * bind.
   */
  @NonNull
  public final CycleWheelViewTwo wheelOne;

  @NonNull
  public final CycleWheelViewTwo wheelTwo;

  private ActivitySpeedSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView brandFlyWheelTips, @NonNull LinearLayout brandLayout,
      @NonNull LinearLayout brandTips, @NonNull Button btnCancel, @NonNull Button sure,
      @NonNull CycleWheelViewTwo wheelOne, @NonNull CycleWheelViewTwo wheelTwo) {
    this.rootView = rootView;
    this.brandFlyWheelTips = brandFlyWheelTips;
    this.brandLayout = brandLayout;
    this.brandTips = brandTips;
    this.btnCancel = btnCancel;
    this.sure = sure;
    this.wheelOne = wheelOne;
    this.wheelTwo = wheelTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeedSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still goes to the inflater so it can build matching layout params for the root,
    // but attachToRoot stays false. Attaching is done by hand below, so bind always receives the
    // root view itself.
    View root = inflater.inflate(R.layout.activity_speed_select, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeedSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.brandFlyWheelTips;
      TextView brandFlyWheelTips = ViewBindings.findChildViewById(rootView, id);
      if (brandFlyWheelTips == null) {
        break missingId;
      }

      id = R.id.brandLayout;
      LinearLayout brandLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandLayout == null) {
        break missingId;
      }

      id = R.id.brandTips;
      LinearLayout brandTips = ViewBindings.findChildViewById(rootView, id);
      if (brandTips == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.wheelOne;
      CycleWheelViewTwo wheelOne = ViewBindings.findChildViewById(rootView, id);
      if (wheelOne == null) {
        break missingId;
      }

      id = R.id.wheelTwo;
      CycleWheelViewTwo wheelTwo = ViewBindings.findChildViewById(rootView, id);
      if (wheelTwo == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout; any other root throws
      // ClassCastException here even after every child was found.
      return new ActivitySpeedSelectBinding((LinearLayout) rootView, brandFlyWheelTips, brandLayout,
          brandTips, btnCancel, sure, wheelOne, wheelTwo);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order. If both sure and wheelTwo are absent, the error names sure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
