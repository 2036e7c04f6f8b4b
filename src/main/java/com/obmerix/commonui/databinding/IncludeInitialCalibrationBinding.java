/*
 * Binds the initial-calibration panel: inflate creates the include_initial_calibration layout and
 * hands its root to bind, which resolves the back button, complete button, left and right layouts,
 * gear RecyclerView and tips text by id. The holder is built only when all six are found, and the
 * root itself serves both as getRoot and as initialCalibrationArea.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class IncludeInitialCalibrationBinding implements ViewBinding {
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
  public final RecyclerView icRvGears;

  @NonNull
  public final TextView icTipsText;

  /**
   * Same object as the root, not a separate child.
   */
  @NonNull
  public final LinearLayout initialCalibrationArea;

  private IncludeInitialCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icBackBtn, @NonNull TextView icCompleteBtn,
      @NonNull LinearLayout icLeftLayout, @NonNull LinearLayout icRightLayout,
      @NonNull RecyclerView icRvGears, @NonNull TextView icTipsText,
      @NonNull LinearLayout initialCalibrationArea) {
    this.rootView = rootView;
    this.icBackBtn = icBackBtn;
    this.icCompleteBtn = icCompleteBtn;
    this.icLeftLayout = icLeftLayout;
    this.icRightLayout = icRightLayout;
    this.icRvGears = icRvGears;
    this.icTipsText = icTipsText;
    this.initialCalibrationArea = initialCalibrationArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeInitialCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeInitialCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root itself; when attachToParent is true,
    // parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.include_initial_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeInitialCalibrationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, leaving id set to that view's id;
      // if ic_back_btn is present but ic_complete_btn is absent, the exception names
      // ic_complete_btn and nothing further is searched.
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

      id = R.id.ic_rv_gears;
      RecyclerView icRvGears = ViewBindings.findChildViewById(rootView, id);
      if (icRvGears == null) {
        break missingId;
      }

      id = R.id.ic_tips_text;
      TextView icTipsText = ViewBindings.findChildViewById(rootView, id);
      if (icTipsText == null) {
        break missingId;
      }

      // The cast happens only after all six lookups succeed, so a root that is not a LinearLayout
      // surfaces as ClassCastException only when no child is missing.
      LinearLayout initialCalibrationArea = (LinearLayout) rootView;

      return new IncludeInitialCalibrationBinding((LinearLayout) rootView, icBackBtn,
          icCompleteBtn, icLeftLayout, icRightLayout, icRvGears, icTipsText, initialCalibrationArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is always an exception, never a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
