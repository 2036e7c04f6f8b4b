/*
 * Inflates or wraps the include_as_setting layout and exposes its root LinearLayout plus five
 * child views found by id as final fields. Both inflate overloads end in bind, which resolves the
 * children, casts the root and hands everything to the private constructor. Any absent child
 * aborts with a NullPointerException that names it.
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

public final class IncludeAsSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout asActionBtn;

  @NonNull
  public final ImageView asActionIv;

  @NonNull
  public final TextView asInstructionTv;

  @NonNull
  public final TextView asResetTipTv;

  @NonNull
  public final LinearLayout asSettingArea;

  @NonNull
  public final ImageView asStatusIv;

  private IncludeAsSettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout asActionBtn,
      @NonNull ImageView asActionIv, @NonNull TextView asInstructionTv,
      @NonNull TextView asResetTipTv, @NonNull LinearLayout asSettingArea,
      @NonNull ImageView asStatusIv) {
    this.rootView = rootView;
    this.asActionBtn = asActionBtn;
    this.asActionIv = asActionIv;
    this.asInstructionTv = asInstructionTv;
    this.asResetTipTv = asResetTipTv;
    this.asSettingArea = asSettingArea;
    this.asStatusIv = asStatusIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root rather than parent. A true
    // attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.include_as_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAsSettingBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's id.
    int id;
    missingId: {
      id = R.id.asActionBtn;
      FrameLayout asActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (asActionBtn == null) {
        break missingId;
      }

      id = R.id.asActionIv;
      ImageView asActionIv = ViewBindings.findChildViewById(rootView, id);
      if (asActionIv == null) {
        break missingId;
      }

      id = R.id.asInstructionTv;
      TextView asInstructionTv = ViewBindings.findChildViewById(rootView, id);
      if (asInstructionTv == null) {
        break missingId;
      }

      id = R.id.asResetTipTv;
      TextView asResetTipTv = ViewBindings.findChildViewById(rootView, id);
      if (asResetTipTv == null) {
        break missingId;
      }

      // This cast cannot break to missingId: it throws ClassCastException if the root is not a
      // LinearLayout. It runs only after the first four children were found.
      LinearLayout asSettingArea = (LinearLayout) rootView;

      id = R.id.asStatusIv;
      ImageView asStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (asStatusIv == null) {
        break missingId;
      }

      // rootView and asSettingArea are the same view, so getRoot and the asSettingArea field give
      // one instance.
      return new IncludeAsSettingBinding((LinearLayout) rootView, asActionBtn, asActionIv,
          asInstructionTv, asResetTipTv, asSettingArea, asStatusIv);
    }
    // Example: if asStatusIv is absent, id still holds R.id.asStatusIv. The message then reads
    // "Missing required view with ID:" followed by a name ending in id/asStatusIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
