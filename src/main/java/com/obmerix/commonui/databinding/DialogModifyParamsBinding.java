/*
 * Inflates or wraps the dialog_modify_params layout and exposes its FrameLayout root and six
 * required child views, among them a RecyclerView, as final fields. Inflation goes through bind,
 * which checks each id under the root in order. It either builds the binding with all six views or
 * throws naming the first absent one.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class DialogModifyParamsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivClose;

  /**
   * No adapter is set on this list here; the caller must supply one before it shows anything.
   */
  @NonNull
  public final RecyclerView rvGears;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private DialogModifyParamsBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSave,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvGears, @NonNull TextView tvHint,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivClose = ivClose;
    this.rvGears = rvGears;
    this.tvHint = tvHint;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the call returns the layout root; the parent, if any, only
    // supplies LayoutParams. When attachToParent is true, the addView below then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_modify_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyParamsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Resource ids are snake_case while fields are camelCase, so R.id.btn_save is the lookup
      // behind btnSave.
      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_gears;
      RecyclerView rvGears = ViewBindings.findChildViewById(rootView, id);
      if (rvGears == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all six lookups returned views; the cast fails with ClassCastException
      // if the root is not a FrameLayout.
      return new DialogModifyParamsBinding((FrameLayout) rootView, btnSave, ivClose, rvGears, tvHint,
          tvSubtitle, tvTitle);
    }
    // id still holds the failed lookup, for example R.id.rv_gears when btn_save and iv_close were
    // found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
