/*
 * Binds the goal dialog layout, giving typed references to its root, two buttons and two
 * CycleWheelView pickers. Both inflate overloads inflate without attaching, optionally attach the
 * root to parent, then call bind. bind resolves the four IDs in order and throws on the first
 * missing one. No wheel contents are set here.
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
import com.obmerix.commonutils.view.CycleWheelView;

/**
 * 目标设置弹窗的 ViewBinding 类，对应 dialog_goal.xml 布局。
 * <p>
 * 包含左右两个滚轮选择器。
 * </p>
 */
public final class DialogGoalBinding implements ViewBinding {

    /**
     * bind casts to this type, so the layout's root element must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 左侧滚轮 */
    @NonNull
    public final CycleWheelView wheelLeft;

    /** 右侧滚轮 */
    @NonNull
    public final CycleWheelView wheelRight;

    /**
     * wheelLeft and wheelRight share the type CycleWheelView. Reversing them in bind's call would
     * compile and swap which wheel each field points to.
     */
    private DialogGoalBinding(@NonNull FrameLayout rootView,
                              @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
                              @NonNull CycleWheelView wheelLeft,
                              @NonNull CycleWheelView wheelRight) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.wheelLeft = wheelLeft;
        this.wheelRight = wheelRight;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGoalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGoalBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing false means the inflater returns the layout's own root, not parent, which keeps
        // bind's cast valid.
        View root = inflater.inflate(R.layout.dialog_goal, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGoalBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block, leaving the missing view's ID in id.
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

            id = R.id.wheelLeft;
            // A view with this ID that is not a CycleWheelView fails with ClassCastException
            // instead of the missing-view exception.
            CycleWheelView wheelLeft = ViewBindings.findChildViewById(rootView, id);
            if (wheelLeft == null) {
                break missingId;
            }

            id = R.id.wheelRight;
            CycleWheelView wheelRight = ViewBindings.findChildViewById(rootView, id);
            if (wheelRight == null) {
                break missingId;
            }

            return new DialogGoalBinding((FrameLayout) rootView, btnCancel, btnConfirm, wheelLeft,
                    wheelRight);
        }
        // Only the first missing ID in lookup order is reported. With both wheels absent, the
        // message names wheelLeft.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
