/*
 * Binds the gear_type_switch_btn layout, a ConstraintLayout holding two Buttons. inflate builds
 * the tree and bind finds both buttons by id, in the order back then front. A missing button
 * causes an exception naming its id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * Both button fields are non-null once an instance exists, because only bind constructs it.
 */
public final class GearTypeSwitchBtnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bthRoadBikeBack;

  @NonNull
  public final Button bthRoadBikeFront;

  private GearTypeSwitchBtnBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bthRoadBikeBack, @NonNull Button bthRoadBikeFront) {
    this.rootView = rootView;
    this.bthRoadBikeBack = bthRoadBikeBack;
    this.bthRoadBikeFront = bthRoadBikeFront;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GearTypeSwitchBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GearTypeSwitchBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root is returned; parent only contributes
    // layout params here.
    View root = inflater.inflate(R.layout.gear_type_switch_btn, parent, false);
    // addView on a null parent would throw, so attachToParent true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GearTypeSwitchBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If both buttons are missing, the message names bth_road_bike_back, because it is checked
    // first.
    missingId: {
      id = R.id.bth_road_bike_back;
      Button bthRoadBikeBack = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeBack == null) {
        break missingId;
      }

      id = R.id.bth_road_bike_front;
      Button bthRoadBikeFront = ViewBindings.findChildViewById(rootView, id);
      if (bthRoadBikeFront == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new GearTypeSwitchBtnBinding((ConstraintLayout) rootView, bthRoadBikeBack,
          bthRoadBikeFront);
    }
    // The id kept from the failed step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
