/*
 * Binds the dialog_as_reset layout to nine typed view fields under a FrameLayout root. Callers
 * either inflate the layout through an inflate method or pass an existing root to bind, and both
 * paths end in bind. bind looks up each view by ID in field order and builds the binding only when
 * all nine are found. A missing view stops the lookups and raises a NullPointerException naming
 * its resource ID. The fields are six TextViews, two ImageViews and one LinearLayout.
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

/**
 * Keeps no state besides the view references, so binding the same root twice yields the same
 * views.
 */
public final class DialogAsResetBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * asResetActionBtn and both asResetBtn fields are typed as TextView, so only TextView methods
     * are available on them without a cast.
     */
    @NonNull
    public final TextView asResetActionBtn;

    @NonNull
    public final TextView asResetActionHintTv;

    @NonNull
    public final TextView asResetBtnCannotLock;

    @NonNull
    public final TextView asResetBtnCannotMove;

    @NonNull
    public final ImageView asResetCloseBtn;

    @NonNull
    public final TextView asResetContactTv;

    @NonNull
    public final LinearLayout asResetExpandArea;

    @NonNull
    public final TextView asResetStateTv;

    @NonNull
    public final ImageView asResetStatusIv;

    private DialogAsResetBinding(@NonNull FrameLayout rootView, @NonNull TextView asResetActionBtn,
            @NonNull TextView asResetActionHintTv, @NonNull TextView asResetBtnCannotLock,
            @NonNull TextView asResetBtnCannotMove, @NonNull ImageView asResetCloseBtn,
            @NonNull TextView asResetContactTv, @NonNull LinearLayout asResetExpandArea,
            @NonNull TextView asResetStateTv, @NonNull ImageView asResetStatusIv) {
        this.rootView = rootView;
        this.asResetActionBtn = asResetActionBtn;
        this.asResetActionHintTv = asResetActionHintTv;
        this.asResetBtnCannotLock = asResetBtnCannotLock;
        this.asResetBtnCannotMove = asResetBtnCannotMove;
        this.asResetCloseBtn = asResetCloseBtn;
        this.asResetContactTv = asResetContactTv;
        this.asResetExpandArea = asResetExpandArea;
        this.asResetStateTv = asResetStateTv;
        this.asResetStatusIv = asResetStatusIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAsResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * without a check. The inflater itself is always told not to attach, which keeps bind working
     * on this layout's root.
     */
    @NonNull
    public static DialogAsResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_as_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, from asResetActionBtn to asResetStatusIv, so a root with several
     * missing views reports only the earliest one.
     */
    @NonNull
    public static DialogAsResetBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves this block by break, which keeps id at the failing ID for the
        // message after the block.
        missingId: {
            id = R.id.asResetActionBtn;
            TextView asResetActionBtn = ViewBindings.findChildViewById(rootView, id);
            if (asResetActionBtn == null) {
                break missingId;
            }

            id = R.id.asResetActionHintTv;
            TextView asResetActionHintTv = ViewBindings.findChildViewById(rootView, id);
            if (asResetActionHintTv == null) {
                break missingId;
            }

            id = R.id.asResetBtnCannotLock;
            TextView asResetBtnCannotLock = ViewBindings.findChildViewById(rootView, id);
            if (asResetBtnCannotLock == null) {
                break missingId;
            }

            id = R.id.asResetBtnCannotMove;
            TextView asResetBtnCannotMove = ViewBindings.findChildViewById(rootView, id);
            if (asResetBtnCannotMove == null) {
                break missingId;
            }

            id = R.id.asResetCloseBtn;
            ImageView asResetCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (asResetCloseBtn == null) {
                break missingId;
            }

            id = R.id.asResetContactTv;
            TextView asResetContactTv = ViewBindings.findChildViewById(rootView, id);
            if (asResetContactTv == null) {
                break missingId;
            }

            id = R.id.asResetExpandArea;
            LinearLayout asResetExpandArea = ViewBindings.findChildViewById(rootView, id);
            if (asResetExpandArea == null) {
                break missingId;
            }

            id = R.id.asResetStateTv;
            TextView asResetStateTv = ViewBindings.findChildViewById(rootView, id);
            if (asResetStateTv == null) {
                break missingId;
            }

            id = R.id.asResetStatusIv;
            ImageView asResetStatusIv = ViewBindings.findChildViewById(rootView, id);
            if (asResetStatusIv == null) {
                break missingId;
            }

            // The cast comes after all lookups, so a root that is not a FrameLayout throws
            // ClassCastException here even when every child exists.
            return new DialogAsResetBinding((FrameLayout) rootView, asResetActionBtn, asResetActionHintTv,
                    asResetBtnCannotLock, asResetBtnCannotMove, asResetCloseBtn, asResetContactTv, asResetExpandArea,
                    asResetStateTv, asResetStatusIv);
        }
        // For example, with asResetContactTv and asResetStatusIv both absent, five lookups pass
        // and the message names asResetContactTv only.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
