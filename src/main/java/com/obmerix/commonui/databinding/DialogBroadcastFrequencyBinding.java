/*
 * Gives typed access to the frequency dialog's root, its cancel and confirm buttons, and the two
 * CycleWheelView pickers. inflate always ends in bind, which looks up the four child views in
 * order and throws with the resource name of the first one missing. The binding holds only
 * references and sets no items or positions on the wheels.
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
 * 播报频率设置弹窗的 ViewBinding 类，对应 dialog_broadcast_frequency.xml 布局。
 * <p>
 * 包含两个滚轮选择器：一个用于选择数值，一个用于选择单位。
 * </p>
 */
public final class DialogBroadcastFrequencyBinding implements ViewBinding {

    /**
     * Must be a FrameLayout in the layout, because bind casts to it after the four lookups
     * succeed.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 单位选择滚轮 */
    @NonNull
    public final CycleWheelView wheelUnit;

    /** 数值选择滚轮 */
    @NonNull
    public final CycleWheelView wheelValue;

    /**
     * wheelUnit comes before wheelValue here. Both are CycleWheelView, so swapping the arguments
     * in bind would compile and exchange the two wheels.
     */
    private DialogBroadcastFrequencyBinding(@NonNull FrameLayout rootView,
                                            @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
                                            @NonNull CycleWheelView wheelUnit,
                                            @NonNull CycleWheelView wheelValue) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.wheelUnit = wheelUnit;
        this.wheelValue = wheelValue;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBroadcastFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBroadcastFrequencyBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root instead of parent, which the
        // FrameLayout cast in bind relies on. Attaching is done on the next line.
        View root = inflater.inflate(R.layout.dialog_broadcast_frequency, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBroadcastFrequencyBinding bind(@NonNull View rootView) {
        int id;
        // On any null lookup, control breaks out of this block with id still holding the missing
        // view's ID.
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

            id = R.id.wheelUnit;
            // A view with this ID that is not a CycleWheelView causes ClassCastException here, not
            // the missing-view error.
            CycleWheelView wheelUnit = ViewBindings.findChildViewById(rootView, id);
            if (wheelUnit == null) {
                break missingId;
            }

            id = R.id.wheelValue;
            CycleWheelView wheelValue = ViewBindings.findChildViewById(rootView, id);
            if (wheelValue == null) {
                break missingId;
            }

            return new DialogBroadcastFrequencyBinding((FrameLayout) rootView, btnCancel, btnConfirm,
                    wheelUnit, wheelValue);
        }
        // The numeric ID becomes a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
