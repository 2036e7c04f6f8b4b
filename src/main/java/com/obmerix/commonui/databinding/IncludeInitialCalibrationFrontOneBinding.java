/*
 * Binds the front-one calibration screen, which pairs a top and a bottom gear bar, each with a
 * label and its layout, a name, left and right images and a RecyclerView, plus a top arrow view
 * and small arrow text, a back button, complete button, hint text, title and a top bar layout.
 * inflate creates include_initial_calibration_front_one and passes its root to bind. bind resolves
 * nineteen child views by id in a fixed order and constructs the holder only if every one is
 * present. The root LinearLayout is both getRoot and initialCalibrationArea.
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

public final class IncludeInitialCalibrationFrontOneBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogAdjustGearBottomLabel;

  @NonNull
  public final LinearLayout dialogAdjustGearBottomLabelLayout;

  @NonNull
  public final ImageView dialogAdjustGearBottomLeft;

  @NonNull
  public final TextView dialogAdjustGearBottomName;

  @NonNull
  public final ImageView dialogAdjustGearBottomRight;

  @NonNull
  public final RecyclerView dialogAdjustGearBottomRv;

  /**
   * Typed as plain View, so callers get no widget-specific methods on it and the lookup accepts
   * any view class carrying this id.
   */
  @NonNull
  public final View dialogAdjustGearTopArrow;

  @NonNull
  public final TextView dialogAdjustGearTopArrowSmall;

  @NonNull
  public final TextView dialogAdjustGearTopLabel;

  @NonNull
  public final LinearLayout dialogAdjustGearTopLabelLayout;

  @NonNull
  public final ImageView dialogAdjustGearTopLeft;

  @NonNull
  public final TextView dialogAdjustGearTopName;

  @NonNull
  public final ImageView dialogAdjustGearTopRight;

  @NonNull
  public final RecyclerView dialogAdjustGearTopRv;

  @NonNull
  public final ImageView icBackBtn;

  @NonNull
  public final TextView icCompleteBtn;

  @NonNull
  public final TextView icHintText;

  @NonNull
  public final TextView icTitle;

  /**
   * Filled by casting the root rather than by lookup, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout initialCalibrationArea;

  @NonNull
  public final LinearLayout topGearBarLayout;

  /**
   * Only bind calls this private constructor; since many parameters share a type, such as eight
   * TextViews and five ImageViews, a swapped pair would still compile, so the call in bind must
   * keep this exact order.
   */
  private IncludeInitialCalibrationFrontOneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogAdjustGearBottomLabel,
      @NonNull LinearLayout dialogAdjustGearBottomLabelLayout,
      @NonNull ImageView dialogAdjustGearBottomLeft, @NonNull TextView dialogAdjustGearBottomName,
      @NonNull ImageView dialogAdjustGearBottomRight, @NonNull RecyclerView dialogAdjustGearBottomRv,
      @NonNull View dialogAdjustGearTopArrow, @NonNull TextView dialogAdjustGearTopArrowSmall,
      @NonNull TextView dialogAdjustGearTopLabel,
      @NonNull LinearLayout dialogAdjustGearTopLabelLayout,
      @NonNull ImageView dialogAdjustGearTopLeft, @NonNull TextView dialogAdjustGearTopName,
      @NonNull ImageView dialogAdjustGearTopRight, @NonNull RecyclerView dialogAdjustGearTopRv,
      @NonNull ImageView icBackBtn, @NonNull TextView icCompleteBtn, @NonNull TextView icHintText,
      @NonNull TextView icTitle, @NonNull LinearLayout initialCalibrationArea,
      @NonNull LinearLayout topGearBarLayout) {
    this.rootView = rootView;
    this.dialogAdjustGearBottomLabel = dialogAdjustGearBottomLabel;
    this.dialogAdjustGearBottomLabelLayout = dialogAdjustGearBottomLabelLayout;
    this.dialogAdjustGearBottomLeft = dialogAdjustGearBottomLeft;
    this.dialogAdjustGearBottomName = dialogAdjustGearBottomName;
    this.dialogAdjustGearBottomRight = dialogAdjustGearBottomRight;
    this.dialogAdjustGearBottomRv = dialogAdjustGearBottomRv;
    this.dialogAdjustGearTopArrow = dialogAdjustGearTopArrow;
    this.dialogAdjustGearTopArrowSmall = dialogAdjustGearTopArrowSmall;
    this.dialogAdjustGearTopLabel = dialogAdjustGearTopLabel;
    this.dialogAdjustGearTopLabelLayout = dialogAdjustGearTopLabelLayout;
    this.dialogAdjustGearTopLeft = dialogAdjustGearTopLeft;
    this.dialogAdjustGearTopName = dialogAdjustGearTopName;
    this.dialogAdjustGearTopRight = dialogAdjustGearTopRight;
    this.dialogAdjustGearTopRv = dialogAdjustGearTopRv;
    this.icBackBtn = icBackBtn;
    this.icCompleteBtn = icCompleteBtn;
    this.icHintText = icHintText;
    this.icTitle = icTitle;
    this.initialCalibrationArea = initialCalibrationArea;
    this.topGearBarLayout = topGearBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeInitialCalibrationFrontOneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeInitialCalibrationFrontOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root rather than the parent; with
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.include_initial_calibration_front_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeInitialCalibrationFrontOneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bottom bar is resolved first, then the top bar, then the shared controls; the first
      // null breaks out with id still holding that view's id, so if the bottom bar resolves fully
      // but dialogAdjustGearTopArrow is absent, the message names it and the twelve later lookups
      // never run.
      id = R.id.dialogAdjustGearBottomLabel;
      TextView dialogAdjustGearBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomLabel == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearBottomLabelLayout;
      LinearLayout dialogAdjustGearBottomLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomLabelLayout == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearBottomLeft;
      ImageView dialogAdjustGearBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomLeft == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearBottomName;
      TextView dialogAdjustGearBottomName = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomName == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearBottomRight;
      ImageView dialogAdjustGearBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomRight == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearBottomRv;
      RecyclerView dialogAdjustGearBottomRv = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearBottomRv == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopArrow;
      // Declared as View here to match the field type, so no subclass cast is applied to this
      // view.
      View dialogAdjustGearTopArrow = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopArrow == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopArrowSmall;
      TextView dialogAdjustGearTopArrowSmall = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopArrowSmall == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopLabel;
      TextView dialogAdjustGearTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopLabel == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopLabelLayout;
      LinearLayout dialogAdjustGearTopLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopLabelLayout == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopLeft;
      ImageView dialogAdjustGearTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopLeft == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopName;
      TextView dialogAdjustGearTopName = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopName == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopRight;
      ImageView dialogAdjustGearTopRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopRight == null) {
        break missingId;
      }

      id = R.id.dialogAdjustGearTopRv;
      RecyclerView dialogAdjustGearTopRv = ViewBindings.findChildViewById(rootView, id);
      if (dialogAdjustGearTopRv == null) {
        break missingId;
      }

      // Ids here mix camelCase and snake_case names, and each R.id name must match the id written
      // in the layout exactly.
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

      id = R.id.icHintText;
      TextView icHintText = ViewBindings.findChildViewById(rootView, id);
      if (icHintText == null) {
        break missingId;
      }

      id = R.id.ic_title;
      TextView icTitle = ViewBindings.findChildViewById(rootView, id);
      if (icTitle == null) {
        break missingId;
      }

      // The root cast sits between the ic_title and topGearBarLayout lookups, so a root that is
      // not a LinearLayout throws ClassCastException only after the first eighteen children are
      // found, and before topGearBarLayout is checked.
      LinearLayout initialCalibrationArea = (LinearLayout) rootView;

      id = R.id.topGearBarLayout;
      LinearLayout topGearBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topGearBarLayout == null) {
        break missingId;
      }

      // Every argument is non-null here; rootView goes in twice, as the private root and as
      // initialCalibrationArea.
      return new IncludeInitialCalibrationFrontOneBinding((LinearLayout) rootView,
          dialogAdjustGearBottomLabel, dialogAdjustGearBottomLabelLayout, dialogAdjustGearBottomLeft,
          dialogAdjustGearBottomName, dialogAdjustGearBottomRight, dialogAdjustGearBottomRv,
          dialogAdjustGearTopArrow, dialogAdjustGearTopArrowSmall, dialogAdjustGearTopLabel,
          dialogAdjustGearTopLabelLayout, dialogAdjustGearTopLeft, dialogAdjustGearTopName,
          dialogAdjustGearTopRight, dialogAdjustGearTopRv, icBackBtn, icCompleteBtn, icHintText,
          icTitle, initialCalibrationArea, topGearBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown with the name of the first child not found; bind never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
