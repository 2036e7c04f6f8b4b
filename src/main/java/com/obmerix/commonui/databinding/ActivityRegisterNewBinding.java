/*
 * Binds the full registration form. inflate expands R.layout.activity_register_new, and bind looks
 * up twenty-six required children one by one, then builds a single holder around the LinearLayout
 * root. The holder only gathers references: reading the EditText contents, toggling the eye images
 * and handling the switch-method row are all left to its users. Binding is all-or-nothing. The
 * first absent id ends it with a NullPointerException naming that resource, and no partly filled
 * holder is ever returned.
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

public final class ActivityRegisterNewBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; every other field is public.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView agreementCheckImg;

    @NonNull
    public final LinearLayout agreementLayout;

    @NonNull
    public final TextView agreementText;

    @NonNull
    public final ImageView areaImg;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final Button btnSendCode;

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
    public final ImageView ivBrandLogo;

    @NonNull
    public final ImageView ivLanguageArrow;

    @NonNull
    public final ImageView ivPasswordAgainEye;

    @NonNull
    public final ImageView ivPasswordEye;

    @NonNull
    public final ImageView ivSwitchMethod;

    @NonNull
    public final LinearLayout layoutAccountInput;

    @NonNull
    public final LinearLayout layoutCountry;

    @NonNull
    public final LinearLayout layoutLanguage;

    @NonNull
    public final LinearLayout layoutSwitchMethod;

    /**
     * Typed as plain View, so the lookup places no class requirement on register_new_status_bar.
     */
    @NonNull
    public final View registerNewStatusBar;

    @NonNull
    public final TextView tvGoToLogin;

    @NonNull
    public final TextView tvLanguage;

    @NonNull
    public final TextView tvPhoneCode;

    /**
     * Also a plain View, so tv_phone_line may be any view class in the layout.
     */
    @NonNull
    public final View tvPhoneLine;

    @NonNull
    public final TextView tvSwitchMethod;

    /**
     * Private and reached only from bind, which must pass its arguments in exactly this order.
     * Neighbours often share a type: four EditText parameters run in a row, then five ImageView.
     * An argument moved within such a run would still compile but bind the wrong widget to a
     * field.
     */
    private ActivityRegisterNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView agreementCheckImg,
            @NonNull LinearLayout agreementLayout, @NonNull TextView agreementText, @NonNull ImageView areaImg,
            @NonNull Button btnRegister, @NonNull Button btnSendCode, @NonNull TextView countryTv,
            @NonNull EditText etAccount, @NonNull EditText etCode, @NonNull EditText etPassword,
            @NonNull EditText etPasswordAgain, @NonNull ImageView ivBrandLogo, @NonNull ImageView ivLanguageArrow,
            @NonNull ImageView ivPasswordAgainEye, @NonNull ImageView ivPasswordEye,
            @NonNull ImageView ivSwitchMethod, @NonNull LinearLayout layoutAccountInput,
            @NonNull LinearLayout layoutCountry, @NonNull LinearLayout layoutLanguage,
            @NonNull LinearLayout layoutSwitchMethod, @NonNull View registerNewStatusBar,
            @NonNull TextView tvGoToLogin, @NonNull TextView tvLanguage, @NonNull TextView tvPhoneCode,
            @NonNull View tvPhoneLine, @NonNull TextView tvSwitchMethod) {
        this.rootView = rootView;
        this.agreementCheckImg = agreementCheckImg;
        this.agreementLayout = agreementLayout;
        this.agreementText = agreementText;
        this.areaImg = areaImg;
        this.btnRegister = btnRegister;
        this.btnSendCode = btnSendCode;
        this.countryTv = countryTv;
        this.etAccount = etAccount;
        this.etCode = etCode;
        this.etPassword = etPassword;
        this.etPasswordAgain = etPasswordAgain;
        this.ivBrandLogo = ivBrandLogo;
        this.ivLanguageArrow = ivLanguageArrow;
        this.ivPasswordAgainEye = ivPasswordAgainEye;
        this.ivPasswordEye = ivPasswordEye;
        this.ivSwitchMethod = ivSwitchMethod;
        this.layoutAccountInput = layoutAccountInput;
        this.layoutCountry = layoutCountry;
        this.layoutLanguage = layoutLanguage;
        this.layoutSwitchMethod = layoutSwitchMethod;
        this.registerNewStatusBar = registerNewStatusBar;
        this.tvGoToLogin = tvGoToLogin;
        this.tvLanguage = tvLanguage;
        this.tvPhoneCode = tvPhoneCode;
        this.tvPhoneLine = tvPhoneLine;
        this.tvSwitchMethod = tvSwitchMethod;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root gets no parent layout params and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent lends layout params only; with attachToParent true the root is added by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_register_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterNewBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported below.
        int id;
        // A failed lookup breaks out of this block with id still set and skips the constructor
        // call. Each step assigns id before its lookup, so id is definitely assigned on every path
        // to the code after the block.
        missingId:
        {
            // Steps run in alphabetical field order. For example, if a layout lacked both
            // btn_send_code and et_code, the sixth step breaks first and only btn_send_code is
            // reported.
            id = R.id.agreement_check_img;
            ImageView agreementCheckImg = ViewBindings.findChildViewById(rootView, id);
            if (agreementCheckImg == null) {
                break missingId;
            }

            id = R.id.agreement_layout;
            LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
            if (agreementLayout == null) {
                break missingId;
            }

            id = R.id.agreement_text;
            // Any TextView subclass, such as Button or EditText, satisfies this lookup; a view
            // outside that hierarchy fails with ClassCastException at this assignment.
            TextView agreementText = ViewBindings.findChildViewById(rootView, id);
            if (agreementText == null) {
                break missingId;
            }

            id = R.id.area_img;
            ImageView areaImg = ViewBindings.findChildViewById(rootView, id);
            if (areaImg == null) {
                break missingId;
            }

            id = R.id.btn_register;
            // btn_register and btn_send_code must be Button or a subclass of it. An ImageButton is
            // not a Button, so it would fail here with ClassCastException.
            Button btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.btn_send_code;
            Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
            if (btnSendCode == null) {
                break missingId;
            }

            id = R.id.country_tv;
            TextView countryTv = ViewBindings.findChildViewById(rootView, id);
            if (countryTv == null) {
                break missingId;
            }

            id = R.id.et_account;
            // The four EditText fields are only located; their text, input type and listeners stay
            // as the layout defines them.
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

            id = R.id.iv_brand_logo;
            // Five ImageView lookups follow. ImageButton extends ImageView, so either class works
            // under these ids.
            ImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivBrandLogo == null) {
                break missingId;
            }

            id = R.id.iv_language_arrow;
            ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivLanguageArrow == null) {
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

            id = R.id.iv_switch_method;
            ImageView ivSwitchMethod = ViewBindings.findChildViewById(rootView, id);
            if (ivSwitchMethod == null) {
                break missingId;
            }

            id = R.id.layout_account_input;
            // The four LinearLayout lookups need that class or a subclass. A row changed to
            // another ViewGroup such as FrameLayout fails here with ClassCastException, not with
            // the missing-view error.
            LinearLayout layoutAccountInput = ViewBindings.findChildViewById(rootView, id);
            if (layoutAccountInput == null) {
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

            id = R.id.layout_switch_method;
            LinearLayout layoutSwitchMethod = ViewBindings.findChildViewById(rootView, id);
            if (layoutSwitchMethod == null) {
                break missingId;
            }

            id = R.id.register_new_status_bar;
            // With View as the target type, this step can only fail because the id is absent.
            View registerNewStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (registerNewStatusBar == null) {
                break missingId;
            }

            id = R.id.tv_go_to_login;
            TextView tvGoToLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvGoToLogin == null) {
                break missingId;
            }

            id = R.id.tv_language;
            TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }

            id = R.id.tv_phone_code;
            TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneCode == null) {
                break missingId;
            }

            id = R.id.tv_phone_line;
            // Like the status bar, tv_phone_line is read as a plain View and can only fail by
            // being absent.
            View tvPhoneLine = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneLine == null) {
                break missingId;
            }

            id = R.id.tv_switch_method;
            // Last step; reaching the return below means all twenty-six children exist.
            TextView tvSwitchMethod = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchMethod == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every child was found; any other root
            // class throws ClassCastException.
            return new ActivityRegisterNewBinding((LinearLayout) rootView, agreementCheckImg, agreementLayout,
                    agreementText, areaImg, btnRegister, btnSendCode, countryTv, etAccount, etCode, etPassword,
                    etPasswordAgain, ivBrandLogo, ivLanguageArrow, ivPasswordAgainEye, ivPasswordEye, ivSwitchMethod,
                    layoutAccountInput, layoutCountry, layoutLanguage, layoutSwitchMethod, registerNewStatusBar,
                    tvGoToLogin, tvLanguage, tvPhoneCode, tvPhoneLine, tvSwitchMethod);
        }
        // getResourceName yields a package:type/entry string, so a missing et_code ends the
        // message with id/et_code. The local shares the label's name, which is legal because
        // labels have their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
