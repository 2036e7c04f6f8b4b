/*
 * Binds the activity_mirror_gear layout's thirty required child views to final fields of one
 * object, with the root held as a LinearLayout. The two inflate methods create the layout and pass
 * its root to bind, while bind alone serves a root built elsewhere. bind checks each id in a fixed
 * order, collects the views into locals and calls the private constructor only when none is null.
 * Otherwise the first id without a view is resolved to its resource name and thrown inside a
 * NullPointerException. The fields are never reassigned after construction, so the object stays
 * tied to that one hierarchy.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityMirrorGearBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept as the LinearLayout that bind cast it to and returned as
   * such by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the thirty public fields holds the view found under the id whose name it mirrors in
   * camelCase, such as activityMirrorGearDefLayout for R.id.activity_mirror_gear_def_layout.
   */
  @NonNull
  public final LinearLayout activityMirrorGearDefLayout;

  @NonNull
  public final ImageView activityMirrorGearIv;

  @NonNull
  public final LinearLayout activityMirrorGearMirrorLayout;

  @NonNull
  public final LinearLayout commonRightLayout;

  /**
   * Four fields use ConstraintLayout from the androidx constraintlayout library, so that library
   * must be present for this class to load.
   */
  @NonNull
  public final ConstraintLayout consMirror;

  @NonNull
  public final ConstraintLayout consMirrorNot;

  @NonNull
  public final ConstraintLayout consOne;

  @NonNull
  public final ConstraintLayout consOneNot;

  @NonNull
  public final TextView defLeft;

  @NonNull
  public final TextView defLeftTv;

  @NonNull
  public final TextView defLeftTvMirror;

  @NonNull
  public final TextView defLeftTvNot;

  @NonNull
  public final TextView defRight;

  @NonNull
  public final TextView defRightTv;

  @NonNull
  public final TextView defRightTvMirror;

  /**
   * Guideline is itself a View subclass, which lets the same child lookup return these six and
   * store them like any other view.
   */
  @NonNull
  public final Guideline guideOne;

  @NonNull
  public final Guideline guideOneMirror;

  @NonNull
  public final Guideline guideOneMirrorNot;

  @NonNull
  public final Guideline guideOneNot;

  @NonNull
  public final Guideline guideTwo;

  @NonNull
  public final Guideline guideTwoMirror;

  /**
   * Two FrameLayout fields, haveFrontTips and notFrontTips, are required like the rest: bind
   * throws if either id has no view under the root.
   */
  @NonNull
  public final FrameLayout haveFrontTips;

  @NonNull
  public final ImageView ivNotFront;

  @NonNull
  public final ImageView mirrorIv;

  @NonNull
  public final TextView mirrorLeft;

  @NonNull
  public final TextView mirrorLeftTvNot;

  @NonNull
  public final TextView mirrorRight;

  @NonNull
  public final LinearLayout mirrorRightLayout;

  @NonNull
  public final FrameLayout notFrontTips;

  @NonNull
  public final LinearLayout useAdjustLayout;

  /**
   * Takes the root plus thirty views in field order. bind passes them positionally, so same-typed
   * neighbours, such as ten TextViews or six Guidelines, could be swapped without a compile error
   * but with each field then holding the wrong view.
   */
  private ActivityMirrorGearBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityMirrorGearDefLayout, @NonNull ImageView activityMirrorGearIv,
      @NonNull LinearLayout activityMirrorGearMirrorLayout, @NonNull LinearLayout commonRightLayout,
      @NonNull ConstraintLayout consMirror, @NonNull ConstraintLayout consMirrorNot,
      @NonNull ConstraintLayout consOne, @NonNull ConstraintLayout consOneNot,
      @NonNull TextView defLeft, @NonNull TextView defLeftTv, @NonNull TextView defLeftTvMirror,
      @NonNull TextView defLeftTvNot, @NonNull TextView defRight, @NonNull TextView defRightTv,
      @NonNull TextView defRightTvMirror, @NonNull Guideline guideOne,
      @NonNull Guideline guideOneMirror, @NonNull Guideline guideOneMirrorNot,
      @NonNull Guideline guideOneNot, @NonNull Guideline guideTwo,
      @NonNull Guideline guideTwoMirror, @NonNull FrameLayout haveFrontTips,
      @NonNull ImageView ivNotFront, @NonNull ImageView mirrorIv, @NonNull TextView mirrorLeft,
      @NonNull TextView mirrorLeftTvNot, @NonNull TextView mirrorRight,
      @NonNull LinearLayout mirrorRightLayout, @NonNull FrameLayout notFrontTips,
      @NonNull LinearLayout useAdjustLayout) {
    this.rootView = rootView;
    this.activityMirrorGearDefLayout = activityMirrorGearDefLayout;
    this.activityMirrorGearIv = activityMirrorGearIv;
    this.activityMirrorGearMirrorLayout = activityMirrorGearMirrorLayout;
    this.commonRightLayout = commonRightLayout;
    this.consMirror = consMirror;
    this.consMirrorNot = consMirrorNot;
    this.consOne = consOne;
    this.consOneNot = consOneNot;
    this.defLeft = defLeft;
    this.defLeftTv = defLeftTv;
    this.defLeftTvMirror = defLeftTvMirror;
    this.defLeftTvNot = defLeftTvNot;
    this.defRight = defRight;
    this.defRightTv = defRightTv;
    this.defRightTvMirror = defRightTvMirror;
    this.guideOne = guideOne;
    this.guideOneMirror = guideOneMirror;
    this.guideOneMirrorNot = guideOneMirrorNot;
    this.guideOneNot = guideOneNot;
    this.guideTwo = guideTwo;
    this.guideTwoMirror = guideTwoMirror;
    this.haveFrontTips = haveFrontTips;
    this.ivNotFront = ivNotFront;
    this.mirrorIv = mirrorIv;
    this.mirrorLeft = mirrorLeft;
    this.mirrorLeftTvNot = mirrorLeftTvNot;
    this.mirrorRight = mirrorRight;
    this.mirrorRightLayout = mirrorRightLayout;
    this.notFrontTips = notFrontTips;
    this.useAdjustLayout = useAdjustLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMirrorGearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMirrorGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false yields layout params suited to parent while inflate still returns
    // the layout root, which bind needs. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_mirror_gear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMirrorGearBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept in `id`.
    int id;
    // Up to thirty lookups run in the order written; a failure at the k-th stops after k of them,
    // and the views already found are dropped with the block's locals.
    missingId: {
      id = R.id.activity_mirror_gear_def_layout;
      // The lookup result is cast to the declared type, so a view under this id that is not a
      // LinearLayout throws ClassCastException here rather than the missing-view exception.
      LinearLayout activityMirrorGearDefLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMirrorGearDefLayout == null) {
        break missingId;
      }

      id = R.id.activity_mirror_gear_iv;
      ImageView activityMirrorGearIv = ViewBindings.findChildViewById(rootView, id);
      if (activityMirrorGearIv == null) {
        break missingId;
      }

      id = R.id.activity_mirror_gear_mirror_layout;
      LinearLayout activityMirrorGearMirrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMirrorGearMirrorLayout == null) {
        break missingId;
      }

      id = R.id.common_right_layout;
      LinearLayout commonRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonRightLayout == null) {
        break missingId;
      }

      // Ids here mix naming styles: consMirror is already camelCase and keeps its name, while
      // snake_case ids such as def_left_tv become defLeftTv in the field name.
      id = R.id.consMirror;
      ConstraintLayout consMirror = ViewBindings.findChildViewById(rootView, id);
      if (consMirror == null) {
        break missingId;
      }

      id = R.id.consMirrorNot;
      ConstraintLayout consMirrorNot = ViewBindings.findChildViewById(rootView, id);
      if (consMirrorNot == null) {
        break missingId;
      }

      id = R.id.consOne;
      ConstraintLayout consOne = ViewBindings.findChildViewById(rootView, id);
      if (consOne == null) {
        break missingId;
      }

      id = R.id.consOneNot;
      ConstraintLayout consOneNot = ViewBindings.findChildViewById(rootView, id);
      if (consOneNot == null) {
        break missingId;
      }

      id = R.id.defLeft;
      TextView defLeft = ViewBindings.findChildViewById(rootView, id);
      if (defLeft == null) {
        break missingId;
      }

      id = R.id.def_left_tv;
      TextView defLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (defLeftTv == null) {
        break missingId;
      }

      // Mixed forms combine: def_left_tv_Mirror maps to defLeftTvMirror and def_left_tvNot to
      // defLeftTvNot. Each is a separate id that must exist on its own, apart from def_left_tv.
      id = R.id.def_left_tv_Mirror;
      TextView defLeftTvMirror = ViewBindings.findChildViewById(rootView, id);
      if (defLeftTvMirror == null) {
        break missingId;
      }

      id = R.id.def_left_tvNot;
      TextView defLeftTvNot = ViewBindings.findChildViewById(rootView, id);
      if (defLeftTvNot == null) {
        break missingId;
      }

      id = R.id.defRight;
      TextView defRight = ViewBindings.findChildViewById(rootView, id);
      if (defRight == null) {
        break missingId;
      }

      id = R.id.def_right_tv;
      TextView defRightTv = ViewBindings.findChildViewById(rootView, id);
      if (defRightTv == null) {
        break missingId;
      }

      id = R.id.def_right_tv_Mirror;
      TextView defRightTvMirror = ViewBindings.findChildViewById(rootView, id);
      if (defRightTvMirror == null) {
        break missingId;
      }

      // Example: if every id up to def_right_tv_Mirror is found but guide_one is not, id holds
      // R.id.guide_one after fifteen successful lookups, and only guide_one is named even when
      // later guidelines are missing too.
      id = R.id.guide_one;
      Guideline guideOne = ViewBindings.findChildViewById(rootView, id);
      if (guideOne == null) {
        break missingId;
      }

      id = R.id.guide_one_Mirror;
      Guideline guideOneMirror = ViewBindings.findChildViewById(rootView, id);
      if (guideOneMirror == null) {
        break missingId;
      }

      id = R.id.guide_one_MirrorNot;
      Guideline guideOneMirrorNot = ViewBindings.findChildViewById(rootView, id);
      if (guideOneMirrorNot == null) {
        break missingId;
      }

      id = R.id.guide_oneNot;
      Guideline guideOneNot = ViewBindings.findChildViewById(rootView, id);
      if (guideOneNot == null) {
        break missingId;
      }

      id = R.id.guide_two;
      Guideline guideTwo = ViewBindings.findChildViewById(rootView, id);
      if (guideTwo == null) {
        break missingId;
      }

      id = R.id.guide_two_Mirror;
      Guideline guideTwoMirror = ViewBindings.findChildViewById(rootView, id);
      if (guideTwoMirror == null) {
        break missingId;
      }

      // Both tip containers are looked up with the same null check, so a layout that only has one
      // of them still fails binding.
      id = R.id.haveFrontTips;
      FrameLayout haveFrontTips = ViewBindings.findChildViewById(rootView, id);
      if (haveFrontTips == null) {
        break missingId;
      }

      id = R.id.ivNotFront;
      ImageView ivNotFront = ViewBindings.findChildViewById(rootView, id);
      if (ivNotFront == null) {
        break missingId;
      }

      id = R.id.mirror_iv;
      ImageView mirrorIv = ViewBindings.findChildViewById(rootView, id);
      if (mirrorIv == null) {
        break missingId;
      }

      id = R.id.mirrorLeft;
      TextView mirrorLeft = ViewBindings.findChildViewById(rootView, id);
      if (mirrorLeft == null) {
        break missingId;
      }

      id = R.id.mirror_left_tvNot;
      TextView mirrorLeftTvNot = ViewBindings.findChildViewById(rootView, id);
      if (mirrorLeftTvNot == null) {
        break missingId;
      }

      id = R.id.mirrorRight;
      TextView mirrorRight = ViewBindings.findChildViewById(rootView, id);
      if (mirrorRight == null) {
        break missingId;
      }

      id = R.id.mirror_right_layout;
      LinearLayout mirrorRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (mirrorRightLayout == null) {
        break missingId;
      }

      id = R.id.notFrontTips;
      FrameLayout notFrontTips = ViewBindings.findChildViewById(rootView, id);
      if (notFrontTips == null) {
        break missingId;
      }

      // Last of the thirty checks; passing it is the only way to reach the constructor.
      id = R.id.use_adjust_layout;
      LinearLayout useAdjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (useAdjustLayout == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all lookups succeed, so a root of another type
      // throws ClassCastException here, not the missing-view exception.
      return new ActivityMirrorGearBinding((LinearLayout) rootView, activityMirrorGearDefLayout,
          activityMirrorGearIv, activityMirrorGearMirrorLayout, commonRightLayout, consMirror,
          consMirrorNot, consOne, consOneNot, defLeft, defLeftTv, defLeftTvMirror, defLeftTvNot,
          defRight, defRightTv, defRightTvMirror, guideOne, guideOneMirror, guideOneMirrorNot,
          guideOneNot, guideTwo, guideTwoMirror, haveFrontTips, ivNotFront, mirrorIv, mirrorLeft,
          mirrorLeftTvNot, mirrorRight, mirrorRightLayout, notFrontTips, useAdjustLayout);
    }
    // For the first lookup this would read
    // "com.obmerix.commonui:id/activity_mirror_gear_def_layout". An id that cannot be resolved
    // makes getResourceName throw Resources.NotFoundException before the NullPointerException is
    // built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
