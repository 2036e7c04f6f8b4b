/*
 * Binds the views of the include_sw_setting_txtt layout to typed fields, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree and hands its root to
 * bind, and bind can also take a tree inflated elsewhere. bind looks up each required child by id
 * and passes them all to the private constructor. The instance holds only the view references and
 * keeps no other state. A missing child makes bind throw instead of returning a partially filled
 * object.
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

public final class IncludeSwSettingTxttBinding implements ViewBinding {
  /**
   * Root of the bound tree. getRoot returns it, and the public swTxttSettingArea field holds the
   * same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLeftLayout;

  @NonNull
  public final FrameLayout frameRightLayout;

  @NonNull
  public final LinearLayout swTxttButtonLayout;

  @NonNull
  public final TextView swTxttClickRecovery;

  @NonNull
  public final TextView swTxttCompleteBtn;

  @NonNull
  public final ImageView swTxttIvFingerL;

  @NonNull
  public final ImageView swTxttIvFingerR;

  @NonNull
  public final TextView swTxttLeftDisconnect;

  @NonNull
  public final TextView swTxttRightDisconnect;

  /**
   * Not a child lookup: bind assigns the root itself here, so anything done through this field
   * applies to the whole layout.
   */
  @NonNull
  public final LinearLayout swTxttSettingArea;

  @NonNull
  public final ImageView toLeft;

  @NonNull
  public final ImageView toRight;

  private IncludeSwSettingTxttBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLeftLayout, @NonNull FrameLayout frameRightLayout,
      @NonNull LinearLayout swTxttButtonLayout, @NonNull TextView swTxttClickRecovery,
      @NonNull TextView swTxttCompleteBtn, @NonNull ImageView swTxttIvFingerL,
      @NonNull ImageView swTxttIvFingerR, @NonNull TextView swTxttLeftDisconnect,
      @NonNull TextView swTxttRightDisconnect, @NonNull LinearLayout swTxttSettingArea,
      @NonNull ImageView toLeft, @NonNull ImageView toRight) {
    this.rootView = rootView;
    this.frameLeftLayout = frameLeftLayout;
    this.frameRightLayout = frameRightLayout;
    this.swTxttButtonLayout = swTxttButtonLayout;
    this.swTxttClickRecovery = swTxttClickRecovery;
    this.swTxttCompleteBtn = swTxttCompleteBtn;
    this.swTxttIvFingerL = swTxttIvFingerL;
    this.swTxttIvFingerR = swTxttIvFingerR;
    this.swTxttLeftDisconnect = swTxttLeftDisconnect;
    this.swTxttRightDisconnect = swTxttRightDisconnect;
    this.swTxttSettingArea = swTxttSettingArea;
    this.toLeft = toLeft;
    this.toRight = toRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSwSettingTxttBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout parameters from, so the root's
    // layout_ attributes in the XML are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSwSettingTxttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root
    // rather than the parent, while the parent still supplies layout parameters. The view is then
    // added by hand, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.include_sw_setting_txtt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSwSettingTxttBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a failed lookup the break leaves it holding that
    // view's id. The checks run in field order, so when several views are missing only the first
    // is reported.
    missingId: {
      id = R.id.frameLeftLayout;
      // findChildViewById searches below the root and returns the view typed as the receiving
      // variable, so a view with this id but of another class throws ClassCastException rather
      // than the missing-view error.
      FrameLayout frameLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLeftLayout == null) {
        break missingId;
      }

      id = R.id.frameRightLayout;
      FrameLayout frameRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameRightLayout == null) {
        break missingId;
      }

      id = R.id.swTxttButtonLayout;
      LinearLayout swTxttButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (swTxttButtonLayout == null) {
        break missingId;
      }

      id = R.id.swTxttClickRecovery;
      TextView swTxttClickRecovery = ViewBindings.findChildViewById(rootView, id);
      if (swTxttClickRecovery == null) {
        break missingId;
      }

      id = R.id.swTxttCompleteBtn;
      TextView swTxttCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (swTxttCompleteBtn == null) {
        break missingId;
      }

      id = R.id.swTxttIvFingerL;
      ImageView swTxttIvFingerL = ViewBindings.findChildViewById(rootView, id);
      if (swTxttIvFingerL == null) {
        break missingId;
      }

      id = R.id.swTxttIvFingerR;
      ImageView swTxttIvFingerR = ViewBindings.findChildViewById(rootView, id);
      if (swTxttIvFingerR == null) {
        break missingId;
      }

      id = R.id.swTxttLeftDisconnect;
      TextView swTxttLeftDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swTxttLeftDisconnect == null) {
        break missingId;
      }

      id = R.id.swTxttRightDisconnect;
      TextView swTxttRightDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swTxttRightDisconnect == null) {
        break missingId;
      }

      // The root is taken directly because the child search does not match the root itself. This
      // cast runs before toLeft and toRight are checked, so a root that is not a LinearLayout
      // throws ClassCastException even if those two are also missing.
      LinearLayout swTxttSettingArea = (LinearLayout) rootView;

      id = R.id.toLeft;
      ImageView toLeft = ViewBindings.findChildViewById(rootView, id);
      if (toLeft == null) {
        break missingId;
      }

      id = R.id.toRight;
      ImageView toRight = ViewBindings.findChildViewById(rootView, id);
      if (toRight == null) {
        break missingId;
      }

      return new IncludeSwSettingTxttBinding((LinearLayout) rootView, frameLeftLayout,
          frameRightLayout, swTxttButtonLayout, swTxttClickRecovery, swTxttCompleteBtn,
          swTxttIvFingerL, swTxttIvFingerR, swTxttLeftDisconnect, swTxttRightDisconnect,
          swTxttSettingArea, toLeft, toRight);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing frameRightLayout yields a message ending in id/frameRightLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
