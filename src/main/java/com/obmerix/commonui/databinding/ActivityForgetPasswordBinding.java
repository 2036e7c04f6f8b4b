/*
 * Binds a view tree from the activity_forget_password layout to eleven typed final fields: two
 * Buttons, one TextView, four EditTexts, two ImageViews and two nested LinearLayouts. Both inflate
 * overloads hand the inflated root to bind, which may also be used on a tree that already exists.
 * bind resolves the ids in the order the fields are declared and creates the instance only when
 * none is missing; the first null lookup stops it and leads to a NullPointerException carrying
 * that id's resource name. getRoot returns the same root view that was passed to bind.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordAgain;

  @NonNull
  public final ImageView ivPasswordAgainEye;

  @NonNull
  public final ImageView ivPasswordEye;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutCountry;

  private ActivityForgetPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnSendCode,
      @NonNull Button btnSubmit, @NonNull TextView countryTv, @NonNull EditText etAccount,
      @NonNull EditText etCode, @NonNull EditText etPassword, @NonNull EditText etPasswordAgain,
      @NonNull ImageView ivPasswordAgainEye, @NonNull ImageView ivPasswordEye,
      @NonNull LinearLayout layoutAccount, @NonNull LinearLayout layoutCountry) {
    this.rootView = rootView;
    this.btnSendCode = btnSendCode;
    this.btnSubmit = btnSubmit;
    this.countryTv = countryTv;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etPasswordAgain = etPasswordAgain;
    this.ivPasswordAgainEye = ivPasswordAgainEye;
    this.ivPasswordEye = ivPasswordEye;
    this.layoutAccount = layoutAccount;
    this.layoutCountry = layoutCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself, since attachToRoot is false; the parent is used
    // for layout params only, and when attachToParent is true the parent must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup exits this block with id still equal to the id that failed; e.g. if
    // iv_password_eye is absent, eight lookups succeed before it, id holds R.id.iv_password_eye at
    // the break, and the thrown message names it. Ids after the first missing one are not checked.
    missingId: {
      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_again;
      EditText etPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordAgain == null) {
        break missingId;
      }

      id = R.id.iv_password_again_eye;
      ImageView ivPasswordAgainEye = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordAgainEye == null) {
        break missingId;
      }

      id = R.id.iv_password_eye;
      ImageView ivPasswordEye = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordEye == null) {
        break missingId;
      }

      id = R.id.layout_account;
      // These inner LinearLayouts are looked up by id like the leaf widgets; a view with this id
      // of another type would throw ClassCastException at this assignment rather than the
      // missing-view error.
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_country;
      LinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityForgetPasswordBinding((LinearLayout) rootView, btnSendCode, btnSubmit,
          countryTv, etAccount, etCode, etPassword, etPasswordAgain, ivPasswordAgainEye,
          ivPasswordEye, layoutAccount, layoutCountry);
    }
    // The name is resolved only on this failure path, in package:type/entry form, e.g. ending in
    // id/layout_country when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
