/*
 * Binds the activity_fine_tune_gear layout, whose required children are an image, a nested layout,
 * a button and a RecyclerView. inflate creates the tree and hands the root to bind, which resolves
 * each id in order. The nested view is found as a plain View and wrapped by
 * GearTypeSwitchBtnBinding.bind before the remaining ids are checked. The binding is constructed
 * only when every lookup succeeds. Otherwise a NullPointerException names the first id that was
 * missing.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFineTuneGearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView activityFineTuneGearIv;

  /**
   * Holds a second binding object rather than a view, because the view under gearTypeSwitchBtn is
   * wrapped by its own binding class.
   */
  @NonNull
  public final GearTypeSwitchBtnBinding gearTypeSwitchBtn;

  @NonNull
  public final Button oneClick;

  @NonNull
  public final RecyclerView rvGears;

  private ActivityFineTuneGearBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView activityFineTuneGearIv,
      @NonNull GearTypeSwitchBtnBinding gearTypeSwitchBtn, @NonNull Button oneClick,
      @NonNull RecyclerView rvGears) {
    this.rootView = rootView;
    this.activityFineTuneGearIv = activityFineTuneGearIv;
    this.gearTypeSwitchBtn = gearTypeSwitchBtn;
    this.oneClick = oneClick;
    this.rvGears = rvGears;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFineTuneGearBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFineTuneGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_fine_tune_gear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFineTuneGearBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.activity_fine_tune_gear_iv;
      ImageView activityFineTuneGearIv = ViewBindings.findChildViewById(rootView, id);
      if (activityFineTuneGearIv == null) {
        break missingId;
      }

      id = R.id.gearTypeSwitchBtn;
      // Looked up as a plain View because it is passed to another binding's bind, not stored
      // directly.
      View gearTypeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (gearTypeSwitchBtn == null) {
        break missingId;
      }
      // This runs only once the first two ids have been found, and before one_click and rv_gears
      // are checked.
      GearTypeSwitchBtnBinding binding_gearTypeSwitchBtn = GearTypeSwitchBtnBinding.bind(gearTypeSwitchBtn);

      id = R.id.one_click;
      Button oneClick = ViewBindings.findChildViewById(rootView, id);
      if (oneClick == null) {
        break missingId;
      }

      id = R.id.rv_gears;
      RecyclerView rvGears = ViewBindings.findChildViewById(rootView, id);
      if (rvGears == null) {
        break missingId;
      }

      // The cast requires bind's argument to be a LinearLayout, or a ClassCastException is thrown.
      return new ActivityFineTuneGearBinding((LinearLayout) rootView, activityFineTuneGearIv,
          binding_gearTypeSwitchBtn, oneClick, rvGears);
    }
    // id still holds the id whose lookup failed, and getResourceName gives its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
