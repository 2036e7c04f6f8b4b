/*
 * Binds the registration-choice screen. inflate expands R.layout.activity_register, and bind looks
 * up six required children: three LinearLayout rows, a logo ImageView, a back LinearLayout and a
 * status-bar View. It then wraps them with the LinearLayout root. Any absent child stops binding
 * with a NullPointerException naming its resource, so a returned holder always has every field
 * set.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityRegisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutFacebook;

    @NonNull
    public final LinearLayout layoutMail;

    @NonNull
    public final LinearLayout layoutPhone;

    @NonNull
    public final ImageView loginLogoImg;

    @NonNull
    public final LinearLayout registerBackLayout;

    /**
     * Declared as plain View, so the layout may use any view class under this id.
     */
    @NonNull
    public final View registerStatusBar;

    /**
     * Private; bind calls it only once all six lookups have succeeded.
     */
    private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutFacebook,
            @NonNull LinearLayout layoutMail, @NonNull LinearLayout layoutPhone, @NonNull ImageView loginLogoImg,
            @NonNull LinearLayout registerBackLayout, @NonNull View registerStatusBar) {
        this.rootView = rootView;
        this.layoutFacebook = layoutFacebook;
        this.layoutMail = layoutMail;
        this.layoutPhone = layoutPhone;
        this.loginLogoImg = loginLogoImg;
        this.registerBackLayout = registerBackLayout;
        this.registerStatusBar = registerStatusBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a root with no parent layout params and no parent, for a caller that attaches it
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only lends layout params; a true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported below.
        int id;
        missingId:
        {
            // Steps run in alphabetical field order. For example, with both layout_mail and
            // login_logo_img absent, the break after layout_mail fires first and only that id
            // reaches the message.
            id = R.id.layout_facebook;
            LinearLayout layoutFacebook = ViewBindings.findChildViewById(rootView, id);
            if (layoutFacebook == null) {
                break missingId;
            }

            id = R.id.layout_mail;
            LinearLayout layoutMail = ViewBindings.findChildViewById(rootView, id);
            if (layoutMail == null) {
                break missingId;
            }

            id = R.id.layout_phone;
            LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
            if (layoutPhone == null) {
                break missingId;
            }

            id = R.id.login_logo_img;
            ImageView loginLogoImg = ViewBindings.findChildViewById(rootView, id);
            if (loginLogoImg == null) {
                break missingId;
            }

            id = R.id.register_back_layout;
            LinearLayout registerBackLayout = ViewBindings.findChildViewById(rootView, id);
            if (registerBackLayout == null) {
                break missingId;
            }

            id = R.id.register_status_bar;
            // Because the target type is View, this step fails only when the id is absent, never
            // because of the view's class.
            View registerStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (registerStatusBar == null) {
                break missingId;
            }

            return new ActivityRegisterBinding((LinearLayout) rootView, layoutFacebook, layoutMail, layoutPhone,
                    loginLogoImg, registerBackLayout, registerStatusBar);
        }
        // getResourceName returns a package:type/entry string, so in the example above the message
        // ends in id/layout_mail.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
