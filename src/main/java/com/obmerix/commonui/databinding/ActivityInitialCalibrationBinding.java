/*
 * Binds the views of the activity_initial_calibration layout to typed public fields so callers
 * reach them without their own ID lookups. Callers start with either inflate overload, which
 * inflates the layout and hands its root to bind, or call bind directly on a view tree already
 * inflated from that layout. bind resolves every required ID in a fixed order and wraps the two
 * included layouts in their own binding classes. It builds the object only once all lookups
 * succeed; otherwise it throws, naming the first missing ID. Instances hold nothing but these
 * final references.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityInitialCalibrationBinding implements ViewBinding {
  /**
   * Root of the layout, the same object that was passed to bind, narrowed to LinearLayout; kept
   * private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityInitialCalibrationLayout;

  @NonNull
  public final ImageView activityInitialCalibrationLogo;

  @NonNull
  public final FrameLayout activityInitialCalibrationOneBottom;

  @NonNull
  public final FrameLayout activityInitialCalibrationOneTop;

  @NonNull
  public final LinearLayout activityInitialCalibrationTips;

  @NonNull
  public final TextView activityInitialCalibrationTipsOne;

  @NonNull
  public final View activityInitialCalibrationTipsView;

  @NonNull
  public final FrameLayout activityInitialCalibrationTwoBottom;

  @NonNull
  public final FrameLayout activityInitialCalibrationTwoTop;

  @NonNull
  public final ImageView activityShiftSwitchLeft;

  @NonNull
  public final ImageView activityShiftSwitchRight;

  @NonNull
  public final TextView activityShiftSwitchTips;

  /**
   * Holds the binding object for the included layout rather than the included View itself; bind
   * finds that root by ID and passes it to the binding class's own bind.
   */
  @NonNull
  public final BottomBtnLayoutBinding bottomBtnLayout;

  /**
   * Also a nested binding, built the same way from the included root found under
   * gearTypeSwitchBtn.
   */
  @NonNull
  public final GearTypeSwitchBtnBinding gearTypeSwitchBtn;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final ImageView leftLogo;

  @NonNull
  public final LinearLayout plusLayout;

  @NonNull
  public final LinearLayout reduceLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final ImageView rightLogo;

  @NonNull
  public final TextView tvNumber;

  /**
   * Private, so instances come only from bind, which passes a found, non-null object for every
   * parameter; the constructor only stores them.
   */
  private ActivityInitialCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityInitialCalibrationLayout,
      @NonNull ImageView activityInitialCalibrationLogo,
      @NonNull FrameLayout activityInitialCalibrationOneBottom,
      @NonNull FrameLayout activityInitialCalibrationOneTop,
      @NonNull LinearLayout activityInitialCalibrationTips,
      @NonNull TextView activityInitialCalibrationTipsOne,
      @NonNull View activityInitialCalibrationTipsView,
      @NonNull FrameLayout activityInitialCalibrationTwoBottom,
      @NonNull FrameLayout activityInitialCalibrationTwoTop,
      @NonNull ImageView activityShiftSwitchLeft, @NonNull ImageView activityShiftSwitchRight,
      @NonNull TextView activityShiftSwitchTips, @NonNull BottomBtnLayoutBinding bottomBtnLayout,
      @NonNull GearTypeSwitchBtnBinding gearTypeSwitchBtn, @NonNull LinearLayout leftLayout,
      @NonNull ImageView leftLogo, @NonNull LinearLayout plusLayout,
      @NonNull LinearLayout reduceLayout, @NonNull LinearLayout rightLayout,
      @NonNull ImageView rightLogo, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.activityInitialCalibrationLayout = activityInitialCalibrationLayout;
    this.activityInitialCalibrationLogo = activityInitialCalibrationLogo;
    this.activityInitialCalibrationOneBottom = activityInitialCalibrationOneBottom;
    this.activityInitialCalibrationOneTop = activityInitialCalibrationOneTop;
    this.activityInitialCalibrationTips = activityInitialCalibrationTips;
    this.activityInitialCalibrationTipsOne = activityInitialCalibrationTipsOne;
    this.activityInitialCalibrationTipsView = activityInitialCalibrationTipsView;
    this.activityInitialCalibrationTwoBottom = activityInitialCalibrationTwoBottom;
    this.activityInitialCalibrationTwoTop = activityInitialCalibrationTwoTop;
    this.activityShiftSwitchLeft = activityShiftSwitchLeft;
    this.activityShiftSwitchRight = activityShiftSwitchRight;
    this.activityShiftSwitchTips = activityShiftSwitchTips;
    this.bottomBtnLayout = bottomBtnLayout;
    this.gearTypeSwitchBtn = gearTypeSwitchBtn;
    this.leftLayout = leftLayout;
    this.leftLogo = leftLogo;
    this.plusLayout = plusLayout;
    this.reduceLayout = reduceLayout;
    this.rightLayout = rightLayout;
    this.rightLogo = rightLogo;
    this.tvNumber = tvNumber;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use the root as a layout
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitialCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout_ attributes have no container to be
    // resolved against and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitialCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own top view; with true, inflate would
    // return the parent and bind would search the wrong tree. The parent is still passed so the
    // root receives layout parameters generated by it.
    View root = inflater.inflate(R.layout.activity_initial_calibration, parent, false);
    if (attachToParent) {
      // Adding the view afterwards gives the same attachment while keeping root pointing at the
      // new view; parent must be non-null on this path, and the root becomes its last child.
      parent.addView(root);
    }
    // bind runs on the fresh root in both cases, so a layout lacking any required ID fails here.
    return bind(root);
  }

  @NonNull
  public static ActivityInitialCalibrationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the exception with id still holding the ID that failed. Lookups run in a fixed
    // order, so if both left_logo and tv_number are absent, the error names left_logo, which is
    // checked first.
    missingId: {
      id = R.id.activity_initial_calibration_layout;
      // findChildViewById searches the descendants of rootView, and its result is cast to the
      // declared variable type; a view with this ID but of another class fails with a cast error
      // instead of the missing-view message.
      LinearLayout activityInitialCalibrationLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationLayout == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_logo;
      ImageView activityInitialCalibrationLogo = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationLogo == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_one_bottom;
      FrameLayout activityInitialCalibrationOneBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationOneBottom == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_one_top;
      FrameLayout activityInitialCalibrationOneTop = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationOneTop == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_tips;
      LinearLayout activityInitialCalibrationTips = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationTips == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_tips_one;
      TextView activityInitialCalibrationTipsOne = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationTipsOne == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_tips_view;
      View activityInitialCalibrationTipsView = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationTipsView == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_two_bottom;
      FrameLayout activityInitialCalibrationTwoBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationTwoBottom == null) {
        break missingId;
      }

      id = R.id.activity_initial_calibration_two_top;
      FrameLayout activityInitialCalibrationTwoTop = ViewBindings.findChildViewById(rootView, id);
      if (activityInitialCalibrationTwoTop == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_left;
      ImageView activityShiftSwitchLeft = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchLeft == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_right;
      ImageView activityShiftSwitchRight = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchRight == null) {
        break missingId;
      }

      id = R.id.activity_shift_switch_tips;
      TextView activityShiftSwitchTips = ViewBindings.findChildViewById(rootView, id);
      if (activityShiftSwitchTips == null) {
        break missingId;
      }

      id = R.id.bottomBtnLayout;
      View bottomBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnLayout == null) {
        break missingId;
      }
      // The binding is built only after the included root is known to exist; lookups of the views
      // inside the included layout are left to that class's bind.
      BottomBtnLayoutBinding binding_bottomBtnLayout = BottomBtnLayoutBinding.bind(bottomBtnLayout);

      id = R.id.gearTypeSwitchBtn;
      View gearTypeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (gearTypeSwitchBtn == null) {
        break missingId;
      }
      GearTypeSwitchBtnBinding binding_gearTypeSwitchBtn = GearTypeSwitchBtnBinding.bind(gearTypeSwitchBtn);

      id = R.id.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.left_logo;
      ImageView leftLogo = ViewBindings.findChildViewById(rootView, id);
      if (leftLogo == null) {
        break missingId;
      }

      id = R.id.plus_layout;
      LinearLayout plusLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusLayout == null) {
        break missingId;
      }

      id = R.id.reduce_layout;
      LinearLayout reduceLayout = ViewBindings.findChildViewById(rootView, id);
      if (reduceLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.right_logo;
      ImageView rightLogo = ViewBindings.findChildViewById(rootView, id);
      if (rightLogo == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so bind accepts only a tree whose top view is a
      // LinearLayout; any other root throws ClassCastException here, after every lookup has
      // succeeded.
      return new ActivityInitialCalibrationBinding((LinearLayout) rootView,
          activityInitialCalibrationLayout, activityInitialCalibrationLogo,
          activityInitialCalibrationOneBottom, activityInitialCalibrationOneTop,
          activityInitialCalibrationTips, activityInitialCalibrationTipsOne,
          activityInitialCalibrationTipsView, activityInitialCalibrationTwoBottom,
          activityInitialCalibrationTwoTop, activityShiftSwitchLeft, activityShiftSwitchRight,
          activityShiftSwitchTips, binding_bottomBtnLayout, binding_gearTypeSwitchBtn, leftLayout,
          leftLogo, plusLayout, reduceLayout, rightLayout, rightLogo, tvNumber);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A required view that is absent always ends in this exception; this binding has no optional
    // views that could be left null instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
