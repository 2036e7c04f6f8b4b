/*
 * Holds the root and fifteen child views of the include_st_setting layout in public final fields.
 * Both inflate overloads build the tree from R.layout.include_st_setting and pass it to bind. bind
 * looks up each child by id in a fixed order, and only when all are found does it call the private
 * constructor. The first child that is missing ends the lookups with a NullPointerException
 * carrying its resource name. stSettingArea is not looked up but is the root cast to LinearLayout,
 * so it is the same object getRoot() returns.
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

/**
 * The constructor is private, so instances come only from bind, and every field of a returned
 * binding has passed bind's null checks.
 */
public final class IncludeStSettingBinding implements ViewBinding {
  /**
   * Exposed through getRoot() and typed as LinearLayout because bind casts the root to that type
   * before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout stButtonLayout;

  @NonNull
  public final TextView stCompleteBtn;

  @NonNull
  public final TextView stFingerLabelL;

  @NonNull
  public final TextView stFingerLabelR;

  @NonNull
  public final LinearLayout stFingerLayoutL;

  @NonNull
  public final LinearLayout stFingerLayoutR;

  @NonNull
  public final FrameLayout stFrameLeftLayout;

  @NonNull
  public final FrameLayout stFrameRightLayout;

  @NonNull
  public final ImageView stIvFingerL;

  @NonNull
  public final ImageView stIvFingerR;

  @NonNull
  public final TextView stLeftDisconnect;

  @NonNull
  public final TextView stRightDisconnect;

  /**
   * This is the same object as rootView. bind fills it by casting the root rather than by
   * searching for an id.
   */
  @NonNull
  public final LinearLayout stSettingArea;

  @NonNull
  public final ImageView stToLeft;

  @NonNull
  public final ImageView stToRight;

  @NonNull
  public final TextView stclickRecovery;

  /**
   * Only stores the views it is given and does no checks of its own, so it relies on bind having
   * already rejected any null lookup.
   */
  private IncludeStSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout stButtonLayout, @NonNull TextView stCompleteBtn,
      @NonNull TextView stFingerLabelL, @NonNull TextView stFingerLabelR,
      @NonNull LinearLayout stFingerLayoutL, @NonNull LinearLayout stFingerLayoutR,
      @NonNull FrameLayout stFrameLeftLayout, @NonNull FrameLayout stFrameRightLayout,
      @NonNull ImageView stIvFingerL, @NonNull ImageView stIvFingerR,
      @NonNull TextView stLeftDisconnect, @NonNull TextView stRightDisconnect,
      @NonNull LinearLayout stSettingArea, @NonNull ImageView stToLeft, @NonNull ImageView stToRight,
      @NonNull TextView stclickRecovery) {
    this.rootView = rootView;
    this.stButtonLayout = stButtonLayout;
    this.stCompleteBtn = stCompleteBtn;
    this.stFingerLabelL = stFingerLabelL;
    this.stFingerLabelR = stFingerLabelR;
    this.stFingerLayoutL = stFingerLayoutL;
    this.stFingerLayoutR = stFingerLayoutR;
    this.stFrameLeftLayout = stFrameLeftLayout;
    this.stFrameRightLayout = stFrameRightLayout;
    this.stIvFingerL = stIvFingerL;
    this.stIvFingerR = stIvFingerR;
    this.stLeftDisconnect = stLeftDisconnect;
    this.stRightDisconnect = stRightDisconnect;
    this.stSettingArea = stSettingArea;
    this.stToLeft = stToLeft;
    this.stToRight = stToRight;
    this.stclickRecovery = stclickRecovery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeStSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached, and its root carries no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeStSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so the parent is used only
    // to build layout params and addView does the attaching. A null parent with attachToParent
    // true fails at that addView call.
    View root = inflater.inflate(R.layout.include_st_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeStSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so only the earliest absent view is
      // reported. For example, if stCompleteBtn and stToRight are both absent, the block is left
      // while id still holds R.id.stCompleteBtn.
      id = R.id.stButtonLayout;
      LinearLayout stButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (stButtonLayout == null) {
        break missingId;
      }

      id = R.id.stCompleteBtn;
      TextView stCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (stCompleteBtn == null) {
        break missingId;
      }

      id = R.id.stFingerLabelL;
      TextView stFingerLabelL = ViewBindings.findChildViewById(rootView, id);
      if (stFingerLabelL == null) {
        break missingId;
      }

      id = R.id.stFingerLabelR;
      TextView stFingerLabelR = ViewBindings.findChildViewById(rootView, id);
      if (stFingerLabelR == null) {
        break missingId;
      }

      id = R.id.stFingerLayoutL;
      LinearLayout stFingerLayoutL = ViewBindings.findChildViewById(rootView, id);
      if (stFingerLayoutL == null) {
        break missingId;
      }

      id = R.id.stFingerLayoutR;
      LinearLayout stFingerLayoutR = ViewBindings.findChildViewById(rootView, id);
      if (stFingerLayoutR == null) {
        break missingId;
      }

      id = R.id.stFrameLeftLayout;
      FrameLayout stFrameLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (stFrameLeftLayout == null) {
        break missingId;
      }

      id = R.id.stFrameRightLayout;
      FrameLayout stFrameRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (stFrameRightLayout == null) {
        break missingId;
      }

      id = R.id.stIvFingerL;
      ImageView stIvFingerL = ViewBindings.findChildViewById(rootView, id);
      if (stIvFingerL == null) {
        break missingId;
      }

      id = R.id.stIvFingerR;
      ImageView stIvFingerR = ViewBindings.findChildViewById(rootView, id);
      if (stIvFingerR == null) {
        break missingId;
      }

      id = R.id.stLeftDisconnect;
      TextView stLeftDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (stLeftDisconnect == null) {
        break missingId;
      }

      id = R.id.stRightDisconnect;
      TextView stRightDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (stRightDisconnect == null) {
        break missingId;
      }

      // Taken from the root without changing id, so a failure in a later lookup still reports that
      // later child's id and not the root.
      LinearLayout stSettingArea = (LinearLayout) rootView;

      id = R.id.stToLeft;
      ImageView stToLeft = ViewBindings.findChildViewById(rootView, id);
      if (stToLeft == null) {
        break missingId;
      }

      id = R.id.stToRight;
      ImageView stToRight = ViewBindings.findChildViewById(rootView, id);
      if (stToRight == null) {
        break missingId;
      }

      id = R.id.stclickRecovery;
      TextView stclickRecovery = ViewBindings.findChildViewById(rootView, id);
      if (stclickRecovery == null) {
        break missingId;
      }

      return new IncludeStSettingBinding((LinearLayout) rootView, stButtonLayout, stCompleteBtn,
          stFingerLabelL, stFingerLabelR, stFingerLayoutL, stFingerLayoutR, stFrameLeftLayout,
          stFrameRightLayout, stIvFingerL, stIvFingerR, stLeftDisconnect, stRightDisconnect,
          stSettingArea, stToLeft, stToRight, stclickRecovery);
    }
    // Reached only through a break, so id belongs to the lookup that returned null.
    // getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a layout that lacks a required child as a NullPointerException, thrown here
    // before any binding object exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
