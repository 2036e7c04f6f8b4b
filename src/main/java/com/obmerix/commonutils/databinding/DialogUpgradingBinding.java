/*
 * Binds the upgrading dialog layout: a FrameLayout root holding an ArcView and three TextViews,
 * each kept in a final public field. Inflation always goes through bind, which looks up the
 * children in the order arc_progress, cancel_btn, progress_tv, status_tv and stops at the first
 * one missing. Callers then reach the dialog's views through these fields, with no further
 * findViewById calls.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;
import com.obmerix.commonutils.view.ArcView;

public final class DialogUpgradingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ArcView arcProgress;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView statusTv;

  private DialogUpgradingBinding(@NonNull FrameLayout rootView, @NonNull ArcView arcProgress,
      @NonNull TextView cancelBtn, @NonNull TextView progressTv, @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.arcProgress = arcProgress;
    this.cancelBtn = cancelBtn;
    this.progressTv = progressTv;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent, while parent
    // still provides the layout params.
    View root = inflater.inflate(R.layout.dialog_upgrading, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.arc_progress;
      // The lookup result is cast to ArcView on assignment. A view with this ID of another type
      // therefore fails with ClassCastException rather than returning null.
      ArcView arcProgress = ViewBindings.findChildViewById(rootView, id);
      if (arcProgress == null) {
        break missingId;
      }

      // If both this view and status_tv are absent, the exception names cancel_btn, since the
      // lookups stop at the first null.
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      return new DialogUpgradingBinding((FrameLayout) rootView, arcProgress, cancelBtn, progressTv,
          statusTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
