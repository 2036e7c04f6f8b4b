/*
 * Inflates or wraps the dialog_initial_calibration_guide layout and exposes its FrameLayout root
 * and thirteen required child views as final fields, among them two RecyclerViews and two
 * LinearLayout containers. Either inflate overload produces a root view and passes it to bind.
 * bind searches under that root for each id in turn and calls the private constructor only when
 * all thirteen are present. A missing view stops the search at once and surfaces as a
 * NullPointerException carrying that view's resource name, so a binding never exists with a null
 * field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class DialogInitialCalibrationGuideBinding implements ViewBinding {
  /** Holds the Android view. */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dialogInitialCalibrationClose;

  @NonNull
  public final TextView dialogInitialCalibrationFrontLabel;

  @NonNull
  public final TextView dialogInitialCalibrationFrontName;

  /**
   * Nothing in this class attaches an adapter to this RecyclerView, so it shows no items until the
   * caller sets one; the same holds for dialogInitialCalibrationRearRv.
   */
  @NonNull
  public final RecyclerView dialogInitialCalibrationFrontRv;

  /**
   * Typed as LinearLayout here; if the layout gives this id a different view class, the assignment
   * in bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout dialogInitialCalibrationRearGearBarLayout;

  @NonNull
  public final TextView dialogInitialCalibrationRearLabel;

  @NonNull
  public final LinearLayout dialogInitialCalibrationRearLabelLayout;

  @NonNull
  public final TextView dialogInitialCalibrationRearName;

  @NonNull
  public final RecyclerView dialogInitialCalibrationRearRv;

  @NonNull
  public final TextView dialogInitialCalibrationRearTitle;

  @NonNull
  public final TextView dialogInitialCalibrationStartBtn;

  @NonNull
  public final TextView dialogInitialCalibrationTips;

  @NonNull
  public final TextView dialogInitialCalibrationTitle;

  /**
   * Private so that bind is the only caller, and bind passes only views it has already checked for
   * null; callers get instances only through bind or inflate.
   */
  private DialogInitialCalibrationGuideBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView dialogInitialCalibrationClose,
      @NonNull TextView dialogInitialCalibrationFrontLabel,
      @NonNull TextView dialogInitialCalibrationFrontName,
      @NonNull RecyclerView dialogInitialCalibrationFrontRv,
      @NonNull LinearLayout dialogInitialCalibrationRearGearBarLayout,
      @NonNull TextView dialogInitialCalibrationRearLabel,
      @NonNull LinearLayout dialogInitialCalibrationRearLabelLayout,
      @NonNull TextView dialogInitialCalibrationRearName,
      @NonNull RecyclerView dialogInitialCalibrationRearRv,
      @NonNull TextView dialogInitialCalibrationRearTitle,
      @NonNull TextView dialogInitialCalibrationStartBtn, @NonNull TextView dialogInitialCalibrationTips,
      @NonNull TextView dialogInitialCalibrationTitle) {
    this.rootView = rootView;
    this.dialogInitialCalibrationClose = dialogInitialCalibrationClose;
    this.dialogInitialCalibrationFrontLabel = dialogInitialCalibrationFrontLabel;
    this.dialogInitialCalibrationFrontName = dialogInitialCalibrationFrontName;
    this.dialogInitialCalibrationFrontRv = dialogInitialCalibrationFrontRv;
    this.dialogInitialCalibrationRearGearBarLayout = dialogInitialCalibrationRearGearBarLayout;
    this.dialogInitialCalibrationRearLabel = dialogInitialCalibrationRearLabel;
    this.dialogInitialCalibrationRearLabelLayout = dialogInitialCalibrationRearLabelLayout;
    this.dialogInitialCalibrationRearName = dialogInitialCalibrationRearName;
    this.dialogInitialCalibrationRearRv = dialogInitialCalibrationRearRv;
    this.dialogInitialCalibrationRearTitle = dialogInitialCalibrationRearTitle;
    this.dialogInitialCalibrationStartBtn = dialogInitialCalibrationStartBtn;
    this.dialogInitialCalibrationTips = dialogInitialCalibrationTips;
    this.dialogInitialCalibrationTitle = dialogInitialCalibrationTitle;
  }

  /**
   * Returns the same view that was handed to bind, narrowed to FrameLayout; on the inflate path it
   * is the layout's top view, whether or not it was added to a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInitialCalibrationGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to build LayoutParams from, and
    // the view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitialCalibrationGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout's own root. Passing parent
    // still lets it build the root's LayoutParams, and attaching, if asked for, is done by hand
    // next.
    View root = inflater.inflate(R.layout.dialog_initial_calibration_guide, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInitialCalibrationGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are absent the error names the earliest:
    // with both the close icon and the title missing, id is still
    // R.id.dialogInitialCalibrationClose at the break.
    missingId: {
      id = R.id.dialogInitialCalibrationClose;
      ImageView dialogInitialCalibrationClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationClose == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationFrontLabel;
      TextView dialogInitialCalibrationFrontLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationFrontLabel == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationFrontName;
      TextView dialogInitialCalibrationFrontName = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationFrontName == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationFrontRv;
      RecyclerView dialogInitialCalibrationFrontRv = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationFrontRv == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearGearBarLayout;
      LinearLayout dialogInitialCalibrationRearGearBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearGearBarLayout == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearLabel;
      TextView dialogInitialCalibrationRearLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearLabel == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearLabelLayout;
      LinearLayout dialogInitialCalibrationRearLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearLabelLayout == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearName;
      TextView dialogInitialCalibrationRearName = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearName == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearRv;
      RecyclerView dialogInitialCalibrationRearRv = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearRv == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationRearTitle;
      TextView dialogInitialCalibrationRearTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationRearTitle == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationStartBtn;
      TextView dialogInitialCalibrationStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationStartBtn == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationTips;
      TextView dialogInitialCalibrationTips = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationTips == null) {
        break missingId;
      }

      id = R.id.dialogInitialCalibrationTitle;
      TextView dialogInitialCalibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogInitialCalibrationTitle == null) {
        break missingId;
      }

      // The cast assumes the top view is a FrameLayout; calling bind on a view of another type
      // that does contain all thirteen ids throws ClassCastException here.
      return new DialogInitialCalibrationGuideBinding((FrameLayout) rootView,
          dialogInitialCalibrationClose, dialogInitialCalibrationFrontLabel,
          dialogInitialCalibrationFrontName, dialogInitialCalibrationFrontRv,
          dialogInitialCalibrationRearGearBarLayout, dialogInitialCalibrationRearLabel,
          dialogInitialCalibrationRearLabelLayout, dialogInitialCalibrationRearName,
          dialogInitialCalibrationRearRv, dialogInitialCalibrationRearTitle,
          dialogInitialCalibrationStartBtn, dialogInitialCalibrationTips,
          dialogInitialCalibrationTitle);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // form so the message shows which entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
