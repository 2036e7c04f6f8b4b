/*
 * Binds the front-two calibration screen: inflate creates include_initial_calibration_front_two
 * and passes its root to bind, which looks up the back button, complete button, left and right
 * layouts, tips text, title and current-gear text by id. The holder is built only when all seven
 * lookups succeed, and the root LinearLayout doubles as initialCalibrationArea.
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

public final class IncludeInitialCalibrationFrontTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icBackBtn;

  @NonNull
  public final TextView icCompleteBtn;

  @NonNull
  public final LinearLayout icLeftLayout;

  @NonNull
  public final LinearLayout icRightLayout;

  @NonNull
  public final TextView icTipsText;

  @NonNull
  public final TextView icTitle;

  /**
   * Same object as the root, filled by a cast in bind rather than by lookup.
   */
  @NonNull
  public final LinearLayout initialCalibrationArea;

  @NonNull
  public final TextView tvCurGear;

  private IncludeInitialCalibrationFrontTwoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icBackBtn, @NonNull TextView icCompleteBtn,
      @NonNull LinearLayout icLeftLayout, @NonNull LinearLayout icRightLayout,
      @NonNull TextView icTipsText, @NonNull TextView icTitle,
      @NonNull LinearLayout initialCalibrationArea, @NonNull TextView tvCurGear) {
    this.rootView = rootView;
    this.icBackBtn = icBackBtn;
    this.icCompleteBtn = icCompleteBtn;
    this.icLeftLayout = icLeftLayout;
    this.icRightLayout = icRightLayout;
    this.icTipsText = icTipsText;
    this.icTitle = icTitle;
    this.initialCalibrationArea = initialCalibrationArea;
    this.tvCurGear = tvCurGear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeInitialCalibrationFrontTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeInitialCalibrationFrontTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root itself; when attachToParent is true,
    // parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.include_initial_calibration_front_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeInitialCalibrationFrontTwoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first miss with id still set to that view's id; if ic_title resolves
      // but tvCurGear does not, id equals R.id.tvCurGear at the break and the message names it.
      id = R.id.ic_back_btn;
      ImageView icBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (icBackBtn == null) {
        break missingId;
      }

      id = R.id.ic_complete_btn;
      TextView icCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (icCompleteBtn == null) {
        break missingId;
      }

      id = R.id.ic_left_layout;
      LinearLayout icLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (icLeftLayout == null) {
        break missingId;
      }

      id = R.id.ic_right_layout;
      LinearLayout icRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (icRightLayout == null) {
        break missingId;
      }

      id = R.id.ic_tips_text;
      TextView icTipsText = ViewBindings.findChildViewById(rootView, id);
      if (icTipsText == null) {
        break missingId;
      }

      id = R.id.ic_title;
      TextView icTitle = ViewBindings.findChildViewById(rootView, id);
      if (icTitle == null) {
        break missingId;
      }

      // The cast comes after the first six lookups and before tvCurGear, so a root that is not a
      // LinearLayout throws ClassCastException only once those six children are found.
      LinearLayout initialCalibrationArea = (LinearLayout) rootView;

      id = R.id.tvCurGear;
      TextView tvCurGear = ViewBindings.findChildViewById(rootView, id);
      if (tvCurGear == null) {
        break missingId;
      }

      // All seven lookups succeeded here; rootView is passed twice, as the private root and as
      // initialCalibrationArea.
      return new IncludeInitialCalibrationFrontTwoBinding((LinearLayout) rootView, icBackBtn,
          icCompleteBtn, icLeftLayout, icRightLayout, icTipsText, icTitle, initialCalibrationArea,
          tvCurGear);
    }
    // The readable resource name, e.g. "com.obmerix.commonui:id/tvCurGear", goes into the message
    // in place of the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child always ends bind with this exception, so no caller receives a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
