/*
 * Binds the views of the activity_login_select layout into one object whose public fields give
 * typed access to eight required children. Callers either inflate the layout through an inflate
 * method, which hands the new root to bind, or call bind on a root they already hold. bind looks
 * the ids up in a fixed order and builds the object only when every lookup finds a view. The first
 * id with no view stops the lookups and is named in a NullPointerException.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityLoginSelectBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final ImageView ivLanguageArrow;

  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final View loginSelectStatusBar;

  @NonNull
  public final Button oneClick;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvSetOffImmediately;

  @NonNull
  public final TextView tvWelcomeJoin;

  /**
   * Private, so the only way to get an instance is through bind, after all eight views were found.
   */
  private ActivityLoginSelectBinding(@NonNull FrameLayout rootView, @NonNull Button btnRegister,
      @NonNull ImageView ivLanguageArrow, @NonNull LinearLayout layoutLanguage,
      @NonNull View loginSelectStatusBar, @NonNull Button oneClick, @NonNull TextView tvLanguage,
      @NonNull TextView tvSetOffImmediately, @NonNull TextView tvWelcomeJoin) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.ivLanguageArrow = ivLanguageArrow;
    this.layoutLanguage = layoutLanguage;
    this.loginSelectStatusBar = loginSelectStatusBar;
    this.oneClick = oneClick;
    this.tvLanguage = tvLanguage;
    this.tvSetOffImmediately = tvSetOffImmediately;
    this.tvWelcomeJoin = tvWelcomeJoin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no parent-derived layout params and
   * stays detached.
   */
  @NonNull
  public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater build layout params for that parent's type, and false makes
    // inflate return the layout root itself rather than parent, which is what bind needs.
    // attachToParent true therefore requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_login_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSelectBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept in `id`.
    int id;
    missingId: {
      id = R.id.btn_register;
      // findChildViewById returns the type the assignment asks for, so a view under this id that
      // is not a Button fails here with ClassCastException rather than the missing-view exception.
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.iv_language_arrow;
      ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageArrow == null) {
        break missingId;
      }

      id = R.id.layout_language;
      LinearLayout layoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguage == null) {
        break missingId;
      }

      id = R.id.login_select_status_bar;
      View loginSelectStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (loginSelectStatusBar == null) {
        break missingId;
      }

      id = R.id.one_click;
      Button oneClick = ViewBindings.findChildViewById(rootView, id);
      if (oneClick == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_set_off_immediately;
      TextView tvSetOffImmediately = ViewBindings.findChildViewById(rootView, id);
      if (tvSetOffImmediately == null) {
        break missingId;
      }

      // Example: if the first seven ids are found and tv_welcome_join is not, id holds
      // R.id.tv_welcome_join at the break; with several views missing, only the earliest in this
      // order is reported.
      id = R.id.tv_welcome_join;
      TextView tvWelcomeJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeJoin == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new ActivityLoginSelectBinding((FrameLayout) rootView, btnRegister, ivLanguageArrow,
          layoutLanguage, loginSelectStatusBar, oneClick, tvLanguage, tvSetOffImmediately,
          tvWelcomeJoin);
    }
    // The name has the form package:type/entry, e.g. "com.obmerix.commonui:id/btn_register" for
    // the first lookup. getResourceName throws Resources.NotFoundException for an id it cannot
    // resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
