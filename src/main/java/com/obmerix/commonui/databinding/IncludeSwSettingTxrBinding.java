/*
 * Holds the root and thirteen child views of the include_sw_setting_txr layout in public final
 * fields. inflate builds the tree from R.layout.include_sw_setting_txr and hands it to bind. bind
 * searches for each child by id in a set order and constructs the binding only once all are found.
 * A missing child instead produces a NullPointerException naming that child's resource.
 * swTxrSettingArea is the root itself rather than a looked-up child, so it matches getRoot().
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
 * The private constructor leaves bind, or an inflate overload that calls it, as the only way to
 * get an instance. Every field is therefore non-null on a returned binding.
 */
public final class IncludeSwSettingTxrBinding implements ViewBinding {
  /**
   * Backs getRoot(). It is declared as LinearLayout because bind casts the inflated or supplied
   * root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLeftLayout;

  @NonNull
  public final FrameLayout frameRightLayout;

  @NonNull
  public final LinearLayout swTxrButtonLayout;

  @NonNull
  public final TextView swTxrClickRecovery;

  @NonNull
  public final TextView swTxrCompleteBtn;

  @NonNull
  public final ImageView swTxrIvFingerL;

  @NonNull
  public final ImageView swTxrIvFingerR;

  @NonNull
  public final TextView swTxrLabelL;

  @NonNull
  public final TextView swTxrLabelR;

  @NonNull
  public final TextView swTxrLeftDisconnect;

  @NonNull
  public final TextView swTxrRightDisconnect;

  /**
   * Same object as rootView, filled by bind from the root cast rather than from an id search.
   */
  @NonNull
  public final LinearLayout swTxrSettingArea;

  @NonNull
  public final ImageView toLeft;

  @NonNull
  public final ImageView toRight;

  /**
   * Plain field assignment with no checks; it depends on bind having stopped at any null lookup
   * before getting here.
   */
  private IncludeSwSettingTxrBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLeftLayout, @NonNull FrameLayout frameRightLayout,
      @NonNull LinearLayout swTxrButtonLayout, @NonNull TextView swTxrClickRecovery,
      @NonNull TextView swTxrCompleteBtn, @NonNull ImageView swTxrIvFingerL,
      @NonNull ImageView swTxrIvFingerR, @NonNull TextView swTxrLabelL,
      @NonNull TextView swTxrLabelR, @NonNull TextView swTxrLeftDisconnect,
      @NonNull TextView swTxrRightDisconnect, @NonNull LinearLayout swTxrSettingArea,
      @NonNull ImageView toLeft, @NonNull ImageView toRight) {
    this.rootView = rootView;
    this.frameLeftLayout = frameLeftLayout;
    this.frameRightLayout = frameRightLayout;
    this.swTxrButtonLayout = swTxrButtonLayout;
    this.swTxrClickRecovery = swTxrClickRecovery;
    this.swTxrCompleteBtn = swTxrCompleteBtn;
    this.swTxrIvFingerL = swTxrIvFingerL;
    this.swTxrIvFingerR = swTxrIvFingerR;
    this.swTxrLabelL = swTxrLabelL;
    this.swTxrLabelR = swTxrLabelR;
    this.swTxrLeftDisconnect = swTxrLeftDisconnect;
    this.swTxrRightDisconnect = swTxrRightDisconnect;
    this.swTxrSettingArea = swTxrSettingArea;
    this.toLeft = toLeft;
    this.toRight = toRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSwSettingTxrBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is unattached
    // and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSwSettingTxrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because attachToRoot is fixed at false. The parent only
    // shapes the root's layout params, and attaching happens through addView when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.include_sw_setting_txr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSwSettingTxrBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The search order below decides which id is reported when several views are absent. If
      // frameRightLayout and toLeft are both missing, frameRightLayout is checked first, so its
      // name appears in the message.
      id = R.id.frameLeftLayout;
      FrameLayout frameLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLeftLayout == null) {
        break missingId;
      }

      id = R.id.frameRightLayout;
      FrameLayout frameRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameRightLayout == null) {
        break missingId;
      }

      id = R.id.swTxrButtonLayout;
      LinearLayout swTxrButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (swTxrButtonLayout == null) {
        break missingId;
      }

      id = R.id.swTxrClickRecovery;
      TextView swTxrClickRecovery = ViewBindings.findChildViewById(rootView, id);
      if (swTxrClickRecovery == null) {
        break missingId;
      }

      id = R.id.swTxrCompleteBtn;
      TextView swTxrCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (swTxrCompleteBtn == null) {
        break missingId;
      }

      id = R.id.swTxrIvFingerL;
      ImageView swTxrIvFingerL = ViewBindings.findChildViewById(rootView, id);
      if (swTxrIvFingerL == null) {
        break missingId;
      }

      id = R.id.swTxrIvFingerR;
      ImageView swTxrIvFingerR = ViewBindings.findChildViewById(rootView, id);
      if (swTxrIvFingerR == null) {
        break missingId;
      }

      id = R.id.swTxrLabelL;
      TextView swTxrLabelL = ViewBindings.findChildViewById(rootView, id);
      if (swTxrLabelL == null) {
        break missingId;
      }

      id = R.id.swTxrLabelR;
      TextView swTxrLabelR = ViewBindings.findChildViewById(rootView, id);
      if (swTxrLabelR == null) {
        break missingId;
      }

      id = R.id.swTxrLeftDisconnect;
      TextView swTxrLeftDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swTxrLeftDisconnect == null) {
        break missingId;
      }

      id = R.id.swTxrRightDisconnect;
      TextView swTxrRightDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swTxrRightDisconnect == null) {
        break missingId;
      }

      // The root cast leaves id unchanged, and a non-LinearLayout root fails here with
      // ClassCastException rather than the missing-view message.
      LinearLayout swTxrSettingArea = (LinearLayout) rootView;

      id = R.id.toLeft;
      ImageView toLeft = ViewBindings.findChildViewById(rootView, id);
      if (toLeft == null) {
        break missingId;
      }

      // This is the last lookup; if it succeeds, no break can happen and the method returns from
      // inside the block.
      id = R.id.toRight;
      ImageView toRight = ViewBindings.findChildViewById(rootView, id);
      if (toRight == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as swTxrSettingArea, so both fields
      // hold the same view.
      return new IncludeSwSettingTxrBinding((LinearLayout) rootView, frameLeftLayout,
          frameRightLayout, swTxrButtonLayout, swTxrClickRecovery, swTxrCompleteBtn, swTxrIvFingerL,
          swTxrIvFingerR, swTxrLabelL, swTxrLabelR, swTxrLeftDisconnect, swTxrRightDisconnect,
          swTxrSettingArea, toLeft, toRight);
    }
    // Reached only after a failed lookup, so id names the missing child; getResourceName gives the
    // package:type/entry form that goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
