/*
 * Holds the root and twelve child views of the include_sw_setting layout in public final fields.
 * The flow is the same as in the sibling bindings: inflate creates the tree from
 * R.layout.include_sw_setting, and bind checks each required child in a fixed order before calling
 * the private constructor. The first absent child aborts binding with a NullPointerException that
 * names its id. swSettingArea is filled from the root itself, so it and getRoot() are the same
 * LinearLayout.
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

public final class IncludeSwSettingBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot(), and typed as LinearLayout because bind casts the root
   * to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout swButtonLayout;

  @NonNull
  public final TextView swCompleteBtn;

  @NonNull
  public final TextView swFingerLabelL;

  @NonNull
  public final TextView swFingerLabelR;

  @NonNull
  public final FrameLayout swFrameLeftLayout;

  @NonNull
  public final FrameLayout swFrameRightLayout;

  @NonNull
  public final ImageView swIvFingerL;

  @NonNull
  public final ImageView swIvFingerR;

  @NonNull
  public final TextView swLeftDisconnect;

  @NonNull
  public final TextView swRightDisconnect;

  /**
   * Refers to the root view, not a child; bind assigns it from the same cast that produces
   * rootView.
   */
  @NonNull
  public final LinearLayout swSettingArea;

  @NonNull
  public final ImageView swToLeft;

  @NonNull
  public final ImageView swToRight;

  /**
   * Assigns each argument to its field unchanged; bind is the only caller and has already
   * confirmed every argument is non-null.
   */
  private IncludeSwSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout swButtonLayout, @NonNull TextView swCompleteBtn,
      @NonNull TextView swFingerLabelL, @NonNull TextView swFingerLabelR,
      @NonNull FrameLayout swFrameLeftLayout, @NonNull FrameLayout swFrameRightLayout,
      @NonNull ImageView swIvFingerL, @NonNull ImageView swIvFingerR,
      @NonNull TextView swLeftDisconnect, @NonNull TextView swRightDisconnect,
      @NonNull LinearLayout swSettingArea, @NonNull ImageView swToLeft,
      @NonNull ImageView swToRight) {
    this.rootView = rootView;
    this.swButtonLayout = swButtonLayout;
    this.swCompleteBtn = swCompleteBtn;
    this.swFingerLabelL = swFingerLabelL;
    this.swFingerLabelR = swFingerLabelR;
    this.swFrameLeftLayout = swFrameLeftLayout;
    this.swFrameRightLayout = swFrameRightLayout;
    this.swIvFingerL = swIvFingerL;
    this.swIvFingerR = swIvFingerR;
    this.swLeftDisconnect = swLeftDisconnect;
    this.swRightDisconnect = swRightDisconnect;
    this.swSettingArea = swSettingArea;
    this.swToLeft = swToLeft;
    this.swToRight = swToRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSwSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSwSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it. The separate addView then attaches only on request, and throws if parent
    // is null at that point.
    View root = inflater.inflate(R.layout.include_sw_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSwSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The id variable is updated before each search, so when the block is left it holds exactly
      // the id that failed. If swButtonLayout is present but swCompleteBtn is not, the message
      // names swCompleteBtn.
      id = R.id.swButtonLayout;
      LinearLayout swButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (swButtonLayout == null) {
        break missingId;
      }

      id = R.id.swCompleteBtn;
      TextView swCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (swCompleteBtn == null) {
        break missingId;
      }

      id = R.id.swFingerLabelL;
      TextView swFingerLabelL = ViewBindings.findChildViewById(rootView, id);
      if (swFingerLabelL == null) {
        break missingId;
      }

      id = R.id.swFingerLabelR;
      TextView swFingerLabelR = ViewBindings.findChildViewById(rootView, id);
      if (swFingerLabelR == null) {
        break missingId;
      }

      id = R.id.swFrameLeftLayout;
      FrameLayout swFrameLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (swFrameLeftLayout == null) {
        break missingId;
      }

      id = R.id.swFrameRightLayout;
      FrameLayout swFrameRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (swFrameRightLayout == null) {
        break missingId;
      }

      id = R.id.swIvFingerL;
      ImageView swIvFingerL = ViewBindings.findChildViewById(rootView, id);
      if (swIvFingerL == null) {
        break missingId;
      }

      id = R.id.swIvFingerR;
      ImageView swIvFingerR = ViewBindings.findChildViewById(rootView, id);
      if (swIvFingerR == null) {
        break missingId;
      }

      id = R.id.swLeftDisconnect;
      TextView swLeftDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swLeftDisconnect == null) {
        break missingId;
      }

      id = R.id.swRightDisconnect;
      TextView swRightDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swRightDisconnect == null) {
        break missingId;
      }

      // No lookup and no change to id here. If rootView is not a LinearLayout, this cast throws
      // ClassCastException instead of the missing-view error.
      LinearLayout swSettingArea = (LinearLayout) rootView;

      // Two more lookups follow the root cast, and they report their own ids on failure like the
      // earlier ones.
      id = R.id.swToLeft;
      ImageView swToLeft = ViewBindings.findChildViewById(rootView, id);
      if (swToLeft == null) {
        break missingId;
      }

      id = R.id.swToRight;
      ImageView swToRight = ViewBindings.findChildViewById(rootView, id);
      if (swToRight == null) {
        break missingId;
      }

      return new IncludeSwSettingBinding((LinearLayout) rootView, swButtonLayout, swCompleteBtn,
          swFingerLabelL, swFingerLabelR, swFrameLeftLayout, swFrameRightLayout, swIvFingerL,
          swIvFingerR, swLeftDisconnect, swRightDisconnect, swSettingArea, swToLeft, swToRight);
    }
    // Only reachable by a break out of the labelled block, so every path that gets here has id set
    // to a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned when any required view is absent, so callers never receive a partly
    // filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
