/*
 * Binds a login language dropdown row: a LinearLayout root, an ImageView and two TextViews, plus
 * layoutItemRoot. Unlike the other fields, layoutItemRoot is not looked up but is the root view
 * itself, so it and getRoot return the same object. bind checks the remaining three IDs in order
 * and throws on the first one missing.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class ItemLoginLanguageDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLanguageSelected;

  /**
   * The same object as rootView; it is set from the root and never by an ID lookup.
   */
  @NonNull
  public final LinearLayout layoutItemRoot;

  @NonNull
  public final TextView tvLanguageLocalized;

  @NonNull
  public final TextView tvLanguageSystem;

  private ItemLoginLanguageDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLanguageSelected, @NonNull LinearLayout layoutItemRoot,
      @NonNull TextView tvLanguageLocalized, @NonNull TextView tvLanguageSystem) {
    this.rootView = rootView;
    this.ivLanguageSelected = ivLanguageSelected;
    this.layoutItemRoot = layoutItemRoot;
    this.tvLanguageLocalized = tvLanguageLocalized;
    this.tvLanguageSystem = tvLanguageSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoginLanguageDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoginLanguageDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the row root rather than parent.
    View root = inflater.inflate(R.layout.item_login_language_dropdown, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoginLanguageDropdownBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_language_selected;
      ImageView ivLanguageSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageSelected == null) {
        break missingId;
      }

      // Taken straight from rootView rather than looked up, so this step cannot fail, and id still
      // holds iv_language_selected's ID.
      LinearLayout layoutItemRoot = (LinearLayout) rootView;

      // Worked case: with iv_language_selected present and both TextViews missing, the block is
      // left here and the exception names tv_language_localized.
      id = R.id.tv_language_localized;
      TextView tvLanguageLocalized = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageLocalized == null) {
        break missingId;
      }

      id = R.id.tv_language_system;
      TextView tvLanguageSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageSystem == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layoutItemRoot.
      return new ItemLoginLanguageDropdownBinding((LinearLayout) rootView, ivLanguageSelected,
          layoutItemRoot, tvLanguageLocalized, tvLanguageSystem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
