/*
 * Inflates the include_adjust_gear layout, or wraps a copy that is already inflated, and exposes
 * its root LinearLayout and eighteen descendant views as typed final fields. Both inflate
 * overloads end in bind. bind casts the root, looks up each child by id and passes them all to the
 * private constructor, so an instance exists only when every view was found. A failed lookup ends
 * in a NullPointerException that names the missing id, never in a half-filled binding. The fields
 * are set once and never reassigned, so a held binding always points at the same view tree.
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

public final class IncludeAdjustGearBinding implements ViewBinding {
  /**
   * Holds the same LinearLayout as adjustGearArea. It is kept private and exposed only through
   * getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is not a child lookup: bind assigns the root view here, so this is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout adjustGearArea;

  @NonNull
  public final ImageView agBackBtn;

  @NonNull
  public final TextView agBottomLabel;

  @NonNull
  public final LinearLayout agBottomLayout;

  @NonNull
  public final ImageView agBottomLeft;

  @NonNull
  public final TextView agBottomName;

  @NonNull
  public final ImageView agBottomRight;

  /**
   * bind only finds this RecyclerView and sets no adapter or layout manager on it. The same holds
   * for agTopRv.
   */
  @NonNull
  public final RecyclerView agBottomRv;

  @NonNull
  public final TextView agConfirmBtn;

  @NonNull
  public final TextView agSetCurrentGearBtn;

  @NonNull
  public final TextView agTips;

  @NonNull
  public final TextView agTitle;

  @NonNull
  public final LinearLayout agTopGearBarLayout;

  @NonNull
  public final TextView agTopLabel;

  @NonNull
  public final LinearLayout agTopLabelLayout;

  @NonNull
  public final ImageView agTopLeft;

  @NonNull
  public final TextView agTopName;

  @NonNull
  public final ImageView agTopRight;

  @NonNull
  public final RecyclerView agTopRv;

  /**
   * Private, so instances come only from bind after every view has been found non-null. It stores
   * its arguments without further checks.
   */
  private IncludeAdjustGearBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adjustGearArea, @NonNull ImageView agBackBtn,
      @NonNull TextView agBottomLabel, @NonNull LinearLayout agBottomLayout,
      @NonNull ImageView agBottomLeft, @NonNull TextView agBottomName,
      @NonNull ImageView agBottomRight, @NonNull RecyclerView agBottomRv,
      @NonNull TextView agConfirmBtn, @NonNull TextView agSetCurrentGearBtn,
      @NonNull TextView agTips, @NonNull TextView agTitle,
      @NonNull LinearLayout agTopGearBarLayout, @NonNull TextView agTopLabel,
      @NonNull LinearLayout agTopLabelLayout, @NonNull ImageView agTopLeft,
      @NonNull TextView agTopName, @NonNull ImageView agTopRight, @NonNull RecyclerView agTopRv) {
    this.rootView = rootView;
    this.adjustGearArea = adjustGearArea;
    this.agBackBtn = agBackBtn;
    this.agBottomLabel = agBottomLabel;
    this.agBottomLayout = agBottomLayout;
    this.agBottomLeft = agBottomLeft;
    this.agBottomName = agBottomName;
    this.agBottomRight = agBottomRight;
    this.agBottomRv = agBottomRv;
    this.agConfirmBtn = agConfirmBtn;
    this.agSetCurrentGearBtn = agSetCurrentGearBtn;
    this.agTips = agTips;
    this.agTitle = agTitle;
    this.agTopGearBarLayout = agTopGearBarLayout;
    this.agTopLabel = agTopLabel;
    this.agTopLabelLayout = agTopLabelLayout;
    this.agTopLeft = agTopLeft;
    this.agTopName = agTopName;
    this.agTopRight = agTopRight;
    this.agTopRv = agTopRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater drops the root's XML layout params, and the caller attaches the
   * returned root itself.
   */
  @NonNull
  public static IncludeAdjustGearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static IncludeAdjustGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the call returns the layout's own root rather than parent,
    // which bind needs. Passing parent still gives the root layout params generated from it.
    View root = inflater.inflate(R.layout.include_adjust_gear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of an inflated include_adjust_gear and must be a LinearLayout,
   * otherwise the first cast throws ClassCastException. Lookups run in the order written and stop
   * at the first absent id, so only that one is reported.
   */
  @NonNull
  public static IncludeAdjustGearBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a wrong root type fails with ClassCastException even
      // when children are also missing.
      LinearLayout adjustGearArea = (LinearLayout) rootView;

      id = R.id.agBackBtn;
      // The generic result is cast to the declared type on assignment. A view of another class
      // under this id throws ClassCastException here rather than breaking out.
      ImageView agBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (agBackBtn == null) {
        break missingId;
      }

      id = R.id.agBottomLabel;
      TextView agBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (agBottomLabel == null) {
        break missingId;
      }

      id = R.id.agBottomLayout;
      LinearLayout agBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (agBottomLayout == null) {
        break missingId;
      }

      id = R.id.agBottomLeft;
      ImageView agBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (agBottomLeft == null) {
        break missingId;
      }

      id = R.id.agBottomName;
      TextView agBottomName = ViewBindings.findChildViewById(rootView, id);
      if (agBottomName == null) {
        break missingId;
      }

      id = R.id.agBottomRight;
      ImageView agBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (agBottomRight == null) {
        break missingId;
      }

      id = R.id.agBottomRv;
      RecyclerView agBottomRv = ViewBindings.findChildViewById(rootView, id);
      if (agBottomRv == null) {
        break missingId;
      }

      id = R.id.agConfirmBtn;
      TextView agConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (agConfirmBtn == null) {
        break missingId;
      }

      id = R.id.agSetCurrentGearBtn;
      TextView agSetCurrentGearBtn = ViewBindings.findChildViewById(rootView, id);
      if (agSetCurrentGearBtn == null) {
        break missingId;
      }

      id = R.id.agTips;
      TextView agTips = ViewBindings.findChildViewById(rootView, id);
      if (agTips == null) {
        break missingId;
      }

      id = R.id.agTitle;
      TextView agTitle = ViewBindings.findChildViewById(rootView, id);
      if (agTitle == null) {
        break missingId;
      }

      id = R.id.agTopGearBarLayout;
      LinearLayout agTopGearBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (agTopGearBarLayout == null) {
        break missingId;
      }

      id = R.id.agTopLabel;
      TextView agTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (agTopLabel == null) {
        break missingId;
      }

      id = R.id.agTopLabelLayout;
      LinearLayout agTopLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (agTopLabelLayout == null) {
        break missingId;
      }

      id = R.id.agTopLeft;
      ImageView agTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (agTopLeft == null) {
        break missingId;
      }

      id = R.id.agTopName;
      TextView agTopName = ViewBindings.findChildViewById(rootView, id);
      if (agTopName == null) {
        break missingId;
      }

      id = R.id.agTopRight;
      ImageView agTopRight = ViewBindings.findChildViewById(rootView, id);
      if (agTopRight == null) {
        break missingId;
      }

      id = R.id.agTopRv;
      RecyclerView agTopRv = ViewBindings.findChildViewById(rootView, id);
      if (agTopRv == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as adjustGearArea, so both
      // fields reference one view.
      return new IncludeAdjustGearBinding((LinearLayout) rootView, adjustGearArea, agBackBtn,
          agBottomLabel, agBottomLayout, agBottomLeft, agBottomName, agBottomRight, agBottomRv,
          agConfirmBtn, agSetCurrentGearBtn, agTips, agTitle, agTopGearBarLayout, agTopLabel,
          agTopLabelLayout, agTopLeft, agTopName, agTopRight, agTopRv);
    }
    // Example: if agTips is absent, id still holds R.id.agTips from its last assignment.
    // getResourceName then yields a name ending in id/agTips, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
