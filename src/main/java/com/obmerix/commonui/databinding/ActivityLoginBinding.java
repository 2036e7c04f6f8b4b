/*
 * Binds the child views of the activity_login layout to typed public fields, from EditText and
 * Button down to plain View. Either inflate overload inflates the layout without letting the
 * inflater attach it, optionally adds it to the parent, then hands the root to bind. bind looks up
 * each required ID in a fixed order and builds the object only when every one is found. The first
 * absent ID ends the lookup and is reported by resource name in a NullPointerException. Instances
 * hold only final view references that never change after construction.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to LinearLayout; reachable through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountEt;

  @NonNull
  public final ImageView agreementCheckImg;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final ImageButton btnChangeLogin;

  @NonNull
  public final Button btnCode;

  @NonNull
  public final TextView btnForgotPassword;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final ImageView ivBrandLogo;

  @NonNull
  public final ImageView ivLanguageArrow;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutCountry;

  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final LinearLayout layoutLoginWays;

  @NonNull
  public final LinearLayout llCodeLogin;

  @NonNull
  public final LinearLayout llPwdLogin;

  /**
   * Typed only as View, so callers get the base View API; bind accepts any view class under this
   * ID.
   */
  @NonNull
  public final View loginStatusBar;

  @NonNull
  public final Button oneClick;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final ImageView showPasswordBtn;

  @NonNull
  public final TextView tvCodeLogin;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLoginType;

  @NonNull
  public final TextView tvPwdLogin;

  @NonNull
  public final View vCodeLogin;

  @NonNull
  public final View vPwdLogin;

  /**
   * Private, so only bind creates instances, passing a found, non-null view for every parameter.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText accountEt,
      @NonNull ImageView agreementCheckImg, @NonNull TextView agreementText,
      @NonNull ImageButton btnChangeLogin, @NonNull Button btnCode,
      @NonNull TextView btnForgotPassword, @NonNull ImageView clearBtn, @NonNull TextView countryTv,
      @NonNull ImageView ivBrandLogo, @NonNull ImageView ivLanguageArrow,
      @NonNull LinearLayout layoutAccount, @NonNull LinearLayout layoutCountry,
      @NonNull LinearLayout layoutLanguage, @NonNull LinearLayout layoutLoginWays,
      @NonNull LinearLayout llCodeLogin, @NonNull LinearLayout llPwdLogin,
      @NonNull View loginStatusBar, @NonNull Button oneClick, @NonNull EditText passwordEt,
      @NonNull TextView registerTv, @NonNull ImageView showPasswordBtn,
      @NonNull TextView tvCodeLogin, @NonNull TextView tvLanguage, @NonNull TextView tvLoginType,
      @NonNull TextView tvPwdLogin, @NonNull View vCodeLogin, @NonNull View vPwdLogin) {
    this.rootView = rootView;
    this.accountEt = accountEt;
    this.agreementCheckImg = agreementCheckImg;
    this.agreementText = agreementText;
    this.btnChangeLogin = btnChangeLogin;
    this.btnCode = btnCode;
    this.btnForgotPassword = btnForgotPassword;
    this.clearBtn = clearBtn;
    this.countryTv = countryTv;
    this.ivBrandLogo = ivBrandLogo;
    this.ivLanguageArrow = ivLanguageArrow;
    this.layoutAccount = layoutAccount;
    this.layoutCountry = layoutCountry;
    this.layoutLanguage = layoutLanguage;
    this.layoutLoginWays = layoutLoginWays;
    this.llCodeLogin = llCodeLogin;
    this.llPwdLogin = llPwdLogin;
    this.loginStatusBar = loginStatusBar;
    this.oneClick = oneClick;
    this.passwordEt = passwordEt;
    this.registerTv = registerTv;
    this.showPasswordBtn = showPasswordBtn;
    this.tvCodeLogin = tvCodeLogin;
    this.tvLanguage = tvLanguage;
    this.tvLoginType = tvLoginType;
    this.tvPwdLogin = tvPwdLogin;
    this.vCodeLogin = vCodeLogin;
    this.vPwdLogin = vPwdLogin;
  }

  /**
   * Narrows the ViewBinding return type, so callers receive the LinearLayout root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own view rather than the parent that
    // inflate would return with true; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root pointing at the new view; this path requires a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and falling through
    // with id set to the ID that failed. Order matters for the message: if both password_et and
    // tv_language are absent, password_et is reported, because it is checked first.
    missingId: {
      id = R.id.account_et;
      // The found view is cast to the declared type on assignment, so a view with this ID but of
      // another class fails with a cast error rather than the missing-view message.
      EditText accountEt = ViewBindings.findChildViewById(rootView, id);
      if (accountEt == null) {
        break missingId;
      }

      id = R.id.agreement_check_img;
      ImageView agreementCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckImg == null) {
        break missingId;
      }

      id = R.id.agreement_text;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.btn_change_login;
      // Declared as ImageButton, so a view under this ID must be an ImageButton or a subclass; a
      // plain Button would fail at this assignment.
      ImageButton btnChangeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeLogin == null) {
        break missingId;
      }

      id = R.id.btn_code;
      Button btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btn_forgot_password;
      TextView btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      id = R.id.iv_brand_logo;
      ImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.iv_language_arrow;
      ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageArrow == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_country;
      LinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.layout_language;
      LinearLayout layoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguage == null) {
        break missingId;
      }

      id = R.id.layout_login_ways;
      LinearLayout layoutLoginWays = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginWays == null) {
        break missingId;
      }

      id = R.id.ll_code_login;
      LinearLayout llCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (llCodeLogin == null) {
        break missingId;
      }

      id = R.id.ll_pwd_login;
      LinearLayout llPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (llPwdLogin == null) {
        break missingId;
      }

      id = R.id.login_status_bar;
      View loginStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (loginStatusBar == null) {
        break missingId;
      }

      id = R.id.one_click;
      Button oneClick = ViewBindings.findChildViewById(rootView, id);
      if (oneClick == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.register_tv;
      TextView registerTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTv == null) {
        break missingId;
      }

      id = R.id.show_password_btn;
      ImageView showPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordBtn == null) {
        break missingId;
      }

      id = R.id.tv_code_login;
      TextView tvCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLogin == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_login_type;
      TextView tvLoginType = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginType == null) {
        break missingId;
      }

      id = R.id.tv_pwd_login;
      TextView tvPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdLogin == null) {
        break missingId;
      }

      id = R.id.v_code_login;
      View vCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (vCodeLogin == null) {
        break missingId;
      }

      id = R.id.v_pwd_login;
      View vPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (vPwdLogin == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root must still be a LinearLayout or this
      // cast throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, accountEt, agreementCheckImg,
          agreementText, btnChangeLogin, btnCode, btnForgotPassword, clearBtn, countryTv,
          ivBrandLogo, ivLanguageArrow, layoutAccount, layoutCountry, layoutLanguage,
          layoutLoginWays, llCodeLogin, llPwdLogin, loginStatusBar, oneClick, passwordEt,
          registerTv, showPasswordBtn, tvCodeLogin, tvLanguage, tvLoginType, tvPwdLogin, vCodeLogin,
          vPwdLogin);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name of the
    // ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent required view ends here; no view in this binding may be left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
