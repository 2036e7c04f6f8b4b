/*
 * Binds the custom-goal dialog layout, exposing its two buttons, the title TextView and the
 * EditText input. inflate always finishes in bind, which resolves the four child IDs in order and
 * throws with the resource name of the first one missing. The binding holds references only, and
 * reading or validating the input happens outside it.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * 自定义目标设置弹窗的 ViewBinding 类，对应 dialog_goal_custom.xml 布局。
 * <p>
 * 包含一个标题、一个输入框和确认/取消按钮。
 * </p>
 */
public final class DialogGoalCustomBinding implements ViewBinding {

    /**
     * bind casts the view it is given to this type, so the layout root must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 输入框 */
    @NonNull
    public final EditText etInput;

    /** 标题文本 */
    @NonNull
    public final TextView tvTitle;

    /**
     * btnCancel, btnConfirm and tvTitle are all TextView, so bind must pass them in this order. A
     * swap compiles and binds the wrong view.
     */
    private DialogGoalCustomBinding(@NonNull FrameLayout rootView,
                                    @NonNull TextView btnCancel,
                                    @NonNull TextView btnConfirm,
                                    @NonNull EditText etInput,
                                    @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.etInput = etInput;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGoalCustomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are ignored during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGoalCustomBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root, which bind casts to
        // FrameLayout. Attaching happens by hand next.
        View root = inflater.inflate(R.layout.dialog_goal_custom, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGoalCustomBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block goes straight to the exception, with id holding the missing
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

            id = R.id.etInput;
            // A view with this ID that is not an EditText fails with ClassCastException, not the
            // missing-view error.
            EditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogGoalCustomBinding((FrameLayout) rootView, btnCancel, btnConfirm, etInput,
                    tvTitle);
        }
        // Resolves the stored numeric ID to its resource name. If several views are missing, this
        // names the first in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
