/*
 * Binds the goal-selection dialog layout, giving typed access to its two buttons, the title
 * TextView and a LinearLayout options container. inflate inflates without attaching, attaches to
 * parent if asked, and hands the root to bind. bind resolves the four child IDs in order and
 * throws on the first missing one. Nothing here adds views to the container.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * 目标选择弹窗的 ViewBinding 类，对应 dialog_goal_select.xml 布局。
 * <p>
 * 包含一个标题和一个选项容器（LinearLayout）。
 * </p>
 */
public final class DialogGoalSelectBinding implements ViewBinding {

    /**
     * The root passed to bind is cast to FrameLayout, so the layout must use one at the top.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 选项容器 */
    @NonNull
    public final LinearLayout layoutOptions;

    /** 标题文本 */
    @NonNull
    public final TextView tvTitle;

    /**
     * btnCancel, btnConfirm and tvTitle share the type TextView. Their order here must match
     * bind's call, or the views are silently swapped.
     */
    private DialogGoalSelectBinding(@NonNull FrameLayout rootView,
                                    @NonNull TextView btnCancel,
                                    @NonNull TextView btnConfirm,
                                    @NonNull LinearLayout layoutOptions,
                                    @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.layoutOptions = layoutOptions;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGoalSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater ignores the root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGoalSelectBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing false makes inflate return the dialog's own root rather than parent, which
        // bind's cast depends on.
        View root = inflater.inflate(R.layout.dialog_goal_select, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGoalSelectBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still set to the ID that was not found.
        missingId: {
            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.layoutOptions;
            // A view with this ID that is not a LinearLayout causes ClassCastException here.
            LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
            if (layoutOptions == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogGoalSelectBinding((FrameLayout) rootView, btnCancel, btnConfirm,
                    layoutOptions, tvTitle);
        }
        // Only the first missing ID in lookup order is reported. With both layoutOptions and
        // tvTitle absent, the message names layoutOptions.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
