/*
 * View binding for the select-type window layout: a LinearLayout root with cancel, confirm and
 * title TextViews, a RelativeLayout, a CycleWheelView and a divider View. Both inflate overloads
 * end in bind. bind resolves the six children in a fixed order and throws NullPointerException
 * naming the first missing id, so only a complete set yields a binding.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;
import com.obmerix.commonutils.view.CycleWheelView;

public final class SelectTypeWindowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView cancelBtn;

  public final TextView confirmBtn;

  public final RelativeLayout popupTypeLayout;

  public final TextView titleTv;

  public final CycleWheelView typeList;

  /**
   * Typed only as View, so the layout may use any view class for this id.
   */
  public final View viewLine;

  private SelectTypeWindowBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull TextView confirmBtn, @NonNull RelativeLayout popupTypeLayout,
      @NonNull TextView titleTv, @NonNull CycleWheelView typeList, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.popupTypeLayout = popupTypeLayout;
    this.titleTv = titleTv;
    this.typeList = typeList;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTypeWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent; the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTypeWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params but not attached; attaching happens below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.select_type_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTypeWindowBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are checked in this order, so when several children are missing the reported one is
      // cancel_btn first, then confirm_btn, and so on down to view_line.
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.popup_type_layout;
      RelativeLayout popupTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupTypeLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.type_list;
      CycleWheelView typeList = ViewBindings.findChildViewById(rootView, id);
      if (typeList == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a LinearLayout throws
      // ClassCastException here, even after all six children were found.
      return new SelectTypeWindowBinding((LinearLayout) rootView, cancelBtn, confirmBtn,
          popupTypeLayout, titleTv, typeList, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
