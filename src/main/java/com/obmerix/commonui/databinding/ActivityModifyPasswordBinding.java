/*
 * Gives typed access to the activity_modify_password layout: three EditTexts, three ImageViews, a
 * confirm Button and a TextView, under a LinearLayout root. Both inflate overloads end in bind.
 * bind checks eight required children in alphabetical id order and throws for the first one that
 * is absent. Otherwise it passes all of them with the root to the private constructor. The fields
 * are final and assigned once, so a binding always reflects the tree it was built from; inflating
 * again yields new views and a new binding.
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

public final class ActivityModifyPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText againNewPasswordEt;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText newPasswordEt;

  @NonNull
  public final EditText oldPasswordEt;

  @NonNull
  public final ImageView showAgainNewPasswordBtn;

  @NonNull
  public final ImageView showNewPasswordBtn;

  @NonNull
  public final ImageView showOldPasswordBtn;

  @NonNull
  public final TextView tvForgetPassword;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument was
   * found.
   */
  private ActivityModifyPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText againNewPasswordEt, @NonNull Button btnConfirm,
      @NonNull EditText newPasswordEt, @NonNull EditText oldPasswordEt,
      @NonNull ImageView showAgainNewPasswordBtn, @NonNull ImageView showNewPasswordBtn,
      @NonNull ImageView showOldPasswordBtn, @NonNull TextView tvForgetPassword) {
    this.rootView = rootView;
    this.againNewPasswordEt = againNewPasswordEt;
    this.btnConfirm = btnConfirm;
    this.newPasswordEt = newPasswordEt;
    this.oldPasswordEt = oldPasswordEt;
    this.showAgainNewPasswordBtn = showAgainNewPasswordBtn;
    this.showNewPasswordBtn = showNewPasswordBtn;
    this.showOldPasswordBtn = showOldPasswordBtn;
    this.tvForgetPassword = tvForgetPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must place getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params; attaching happens
    // through the explicit addView when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, and id always holds the current one. If only tv_forget_password
      // is absent, the seven earlier lookups succeed, id ends as R.id.tv_forget_password, and the
      // exception names it. An earlier absence stops the scan at that view instead.
      id = R.id.again_new_password_et;
      EditText againNewPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (againNewPasswordEt == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.new_password_et;
      EditText newPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEt == null) {
        break missingId;
      }

      id = R.id.old_password_et;
      EditText oldPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordEt == null) {
        break missingId;
      }

      id = R.id.show_again_new_password_btn;
      ImageView showAgainNewPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (showAgainNewPasswordBtn == null) {
        break missingId;
      }

      id = R.id.show_new_password_btn;
      ImageView showNewPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (showNewPasswordBtn == null) {
        break missingId;
      }

      id = R.id.show_old_password_btn;
      ImageView showOldPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (showOldPasswordBtn == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityModifyPasswordBinding((LinearLayout) rootView, againNewPasswordEt,
          btnConfirm, newPasswordEt, oldPasswordEt, showAgainNewPasswordBtn, showNewPasswordBtn,
          showOldPasswordBtn, tvForgetPassword);
    }
    // Runs only after a break; getResourceName turns the stored integer into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
