/*
 * Binds the person screen's layout to typed view references. The inflate overloads build the view
 * tree from R.layout.activity_person and pass its root to bind, which looks up thirteen descendant
 * views by id and stores them in public final fields of a new instance. Callers either inflate a
 * fresh tree or bind one they already have; bind is the only path to the private constructor, so
 * every field is non-null once an instance exists. The first view that cannot be found stops
 * construction with a NullPointerException naming its id.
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

public final class ActivityPersonBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out through getRoot already typed as
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout aboutLayout;

  @NonNull
  public final LinearLayout afterSalesLayout;

  @NonNull
  public final LinearLayout alertListLayout;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final ImageView baseBackImg;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final View personStatusBar;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvEditProfile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final LinearLayout userManualLayout;

  private ActivityPersonBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout aboutLayout,
      @NonNull LinearLayout afterSalesLayout, @NonNull LinearLayout alertListLayout,
      @NonNull LinearLayout backLayout, @NonNull ImageView baseBackImg, @NonNull ImageView ivHead,
      @NonNull LinearLayout languageLayout, @NonNull LinearLayout logoutLayout,
      @NonNull View personStatusBar, @NonNull TextView tvAccount, @NonNull TextView tvEditProfile,
      @NonNull TextView tvName, @NonNull LinearLayout userManualLayout) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.afterSalesLayout = afterSalesLayout;
    this.alertListLayout = alertListLayout;
    this.backLayout = backLayout;
    this.baseBackImg = baseBackImg;
    this.ivHead = ivHead;
    this.languageLayout = languageLayout;
    this.logoutLayout = logoutLayout;
    this.personStatusBar = personStatusBar;
    this.tvAccount = tvAccount;
    this.tvEditProfile = tvEditProfile;
    this.tvName = tvName;
    this.userManualLayout = userManualLayout;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, matching the cast done in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no container-specific layout params and is attached nowhere; the
   * caller must add it, typically through setContentView.
   */
  @NonNull
  public static ActivityPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than parent, while
    // still letting parent shape the root's layout params; attaching is then done by hand. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below and stop at the first absent view, so only one id is ever
   * reported: if tv_account and tv_name were both missing, the message would name tv_account. A
   * view found under the right id but of another class fails with ClassCastException at the typed
   * assignment.
   */
  @NonNull
  public static ActivityPersonBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Any break skips the return and falls through to the throw, with id still holding the lookup
    // that failed.
    missingId: {
      id = R.id.about_layout;
      LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.after_sales_layout;
      LinearLayout afterSalesLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSalesLayout == null) {
        break missingId;
      }

      id = R.id.alert_list_layout;
      LinearLayout alertListLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertListLayout == null) {
        break missingId;
      }

      id = R.id.backLayout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.base_back_img;
      ImageView baseBackImg = ViewBindings.findChildViewById(rootView, id);
      if (baseBackImg == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.language_layout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.logout_layout;
      LinearLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutLayout == null) {
        break missingId;
      }

      id = R.id.person_status_bar;
      View personStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (personStatusBar == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_edit_profile;
      TextView tvEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.user_manual_layout;
      LinearLayout userManualLayout = ViewBindings.findChildViewById(rootView, id);
      if (userManualLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root class fails here
      // rather than in the lookups.
      return new ActivityPersonBinding((FrameLayout) rootView, aboutLayout, afterSalesLayout,
          alertListLayout, backLayout, baseBackImg, ivHead, languageLayout, logoutLayout,
          personStatusBar, tvAccount, tvEditProfile, tvName, userManualLayout);
    }
    // getResourceName gives "package:type/entry", for example "com.obmerix.commonui:id/tv_name"
    // when tv_name is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
