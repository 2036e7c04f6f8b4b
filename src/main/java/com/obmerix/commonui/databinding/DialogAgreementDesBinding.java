/*
 * Binds the dialog_agreement_des layout, a FrameLayout root holding two TextViews. Both inflate
 * methods pass the inflated root to bind, which checks agreementTv first, then btnOk, and throws
 * naming the first one it cannot find.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * 协议
 */
public final class DialogAgreementDesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView agreementTv;

    @NonNull
    public final TextView btnOk;

    /**
     * Only bind calls this, after both lookups succeed.
     */
    private DialogAgreementDesBinding(@NonNull FrameLayout rootView, @NonNull TextView agreementTv,
            @NonNull TextView btnOk) {
        this.rootView = rootView;
        this.agreementTv = agreementTv;
        this.btnOk = btnOk;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAgreementDesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAgreementDesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached here even when attachToParent is true, so bind receives this layout's root
        // rather than the parent.
        View root = inflater.inflate(R.layout.dialog_agreement_des, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If only btn_ok is missing, agreement_tv passes and id is left at R.id.btn_ok, so the
     * exception names it.
     */
    @NonNull
    public static DialogAgreementDesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.agreement_tv;
            TextView agreementTv = ViewBindings.findChildViewById(rootView, id);
            if (agreementTv == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            return new DialogAgreementDesBinding((FrameLayout) rootView, agreementTv, btnOk);
        }
        // Turns the numeric ID into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
