/*
 * Inflates or wraps the include_chain_protection layout and exposes its root LinearLayout plus
 * eight child views as final fields, among them a TextSwitchView and a RecyclerView. Callers reach
 * it through either inflate overload or through bind directly, and every path ends in bind. bind
 * casts the root first, then resolves the children in a fixed order, and builds the binding only
 * when every one was found. The first absent child ends the method with a NullPointerException
 * that names its id.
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
import com.obmerix.commonutils.view.TextSwitchView;

public final class IncludeChainProtectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chainProtectionArea;

  @NonNull
  public final ImageView cpCloseBtn;

  @NonNull
  public final TextView cpDescription;

  @NonNull
  public final TextView cpFrontGearName;

  /**
   * bind sets no adapter or layout manager on this RecyclerView; it only locates it.
   */
  @NonNull
  public final RecyclerView cpFrontRv;

  @NonNull
  public final ImageView cpRearBg;

  @NonNull
  public final TextView cpRearGearName;

  @NonNull
  public final ImageView cpRearTop;

  /**
   * View type from com.obmerix.commonutils.view. bind only locates it and applies no state to it.
   */
  @NonNull
  public final TextSwitchView cpToggle;

  private IncludeChainProtectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chainProtectionArea, @NonNull ImageView cpCloseBtn,
      @NonNull TextView cpDescription, @NonNull TextView cpFrontGearName,
      @NonNull RecyclerView cpFrontRv, @NonNull ImageView cpRearBg,
      @NonNull TextView cpRearGearName, @NonNull ImageView cpRearTop,
      @NonNull TextSwitchView cpToggle) {
    this.rootView = rootView;
    this.chainProtectionArea = chainProtectionArea;
    this.cpCloseBtn = cpCloseBtn;
    this.cpDescription = cpDescription;
    this.cpFrontGearName = cpFrontGearName;
    this.cpFrontRv = cpFrontRv;
    this.cpRearBg = cpRearBg;
    this.cpRearGearName = cpRearGearName;
    this.cpRearTop = cpRearTop;
    this.cpToggle = cpToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChainProtectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChainProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while
    // returning the root itself, as bind requires.
    View root = inflater.inflate(R.layout.include_chain_protection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChainProtectionBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's id.
    int id;
    missingId: {
      // The root cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before any id is checked.
      LinearLayout chainProtectionArea = (LinearLayout) rootView;

      // These ids use snake_case resource names, so a failure message shows names like
      // id/cp_close_btn rather than the camelCase field names.
      id = R.id.cp_close_btn;
      ImageView cpCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (cpCloseBtn == null) {
        break missingId;
      }

      id = R.id.cp_description;
      TextView cpDescription = ViewBindings.findChildViewById(rootView, id);
      if (cpDescription == null) {
        break missingId;
      }

      id = R.id.cp_front_gear_name;
      TextView cpFrontGearName = ViewBindings.findChildViewById(rootView, id);
      if (cpFrontGearName == null) {
        break missingId;
      }

      id = R.id.cp_front_rv;
      RecyclerView cpFrontRv = ViewBindings.findChildViewById(rootView, id);
      if (cpFrontRv == null) {
        break missingId;
      }

      id = R.id.cp_rear_bg;
      ImageView cpRearBg = ViewBindings.findChildViewById(rootView, id);
      if (cpRearBg == null) {
        break missingId;
      }

      id = R.id.cp_rear_gear_name;
      TextView cpRearGearName = ViewBindings.findChildViewById(rootView, id);
      if (cpRearGearName == null) {
        break missingId;
      }

      id = R.id.cp_rear_top;
      ImageView cpRearTop = ViewBindings.findChildViewById(rootView, id);
      if (cpRearTop == null) {
        break missingId;
      }

      id = R.id.cp_toggle;
      // The declared type TextSwitchView is applied on assignment. A view of another class under
      // cp_toggle throws ClassCastException here rather than breaking out.
      TextSwitchView cpToggle = ViewBindings.findChildViewById(rootView, id);
      if (cpToggle == null) {
        break missingId;
      }

      // chainProtectionArea and the private root are the same LinearLayout, so getRoot returns
      // that field's view.
      return new IncludeChainProtectionBinding((LinearLayout) rootView, chainProtectionArea,
          cpCloseBtn, cpDescription, cpFrontGearName, cpFrontRv, cpRearBg, cpRearGearName,
          cpRearTop, cpToggle);
    }
    // Example: with cp_rear_top absent, id holds R.id.cp_rear_top and the message ends in
    // id/cp_rear_top. In that case cp_toggle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
