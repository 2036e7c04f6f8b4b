/*
 * Binds the version-upgrade dialog layout, whose FrameLayout root holds five TextViews. The two
 * inflate overloads both lead into bind, so every binding, however it was created, has passed the
 * same five lookups. Each public field is final and set once in the private constructor, so a
 * binding keeps pointing at the view tree it was built from.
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

public final class DialogVersionUpgradeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView dialogVersionUpgradeTips;

  @NonNull
  public final TextView titleTv;

  private DialogVersionUpgradeBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelBtn,
      @NonNull TextView confirmBtn, @NonNull TextView contentTv,
      @NonNull TextView dialogVersionUpgradeTips, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.contentTv = contentTv;
    this.dialogVersionUpgradeTips = dialogVersionUpgradeTips;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's root element are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root for bind. Attaching
    // is left to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_version_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpgradeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookups run in alphabetical ID order. That order only decides which ID the exception
      // names when several views are missing.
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

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      // A null from any lookup jumps past the constructor call, so a partly filled binding is
      // never created.
      id = R.id.dialog_version_upgrade_tips;
      TextView dialogVersionUpgradeTips = ViewBindings.findChildViewById(rootView, id);
      if (dialogVersionUpgradeTips == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogVersionUpgradeBinding((FrameLayout) rootView, cancelBtn, confirmBtn,
          contentTv, dialogVersionUpgradeTips, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout that lacks title_tv but has the other four views fails here with a
    // message ending in the resource name of title_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
