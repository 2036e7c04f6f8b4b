/*
 * Binds the create-parameter-set dialog layout, exposing its two buttons, the name EditText and
 * two TextViews. inflate inflates without attaching, attaches by hand if asked, and passes the
 * root to bind. bind resolves five child IDs in turn and throws on the first one missing. This
 * layout's IDs use underscore names such as btn_cancel while the fields use camelCase, so the
 * lookup constants, not the field names, decide which layout views get bound.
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
 * 创建参数集弹窗的 ViewBinding 类，对应 dialog_create_param_set.xml 布局。
 * <p>
 * 包含参数集名称输入框和说明文本，用户可输入参数集名称进行创建。
 * </p>
 */
public final class DialogCreateParamSetBinding implements ViewBinding {

    /**
     * Cast from the view given to bind, so the layout's top element must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 参数集名称输入框 */
    @NonNull
    public final EditText etParamName;

    /** 说明文本 */
    @NonNull
    public final TextView tvSubtitle;

    /** 标题文本 */
    @NonNull
    public final TextView tvTitle;

    /**
     * Four of these parameters are TextView (btnCancel, btnConfirm, tvSubtitle, tvTitle), so a
     * misordered call in bind compiles and binds the wrong text views.
     */
    private DialogCreateParamSetBinding(@NonNull FrameLayout rootView,
                                        @NonNull TextView btnCancel,
                                        @NonNull TextView btnConfirm,
                                        @NonNull EditText etParamName,
                                        @NonNull TextView tvSubtitle,
                                        @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.etParamName = etParamName;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateParamSetBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are ignored during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCreateParamSetBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Passing false makes the inflater return the dialog's own root, not parent, which bind
        // needs for its cast.
        View root = inflater.inflate(R.layout.dialog_create_param_set, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCreateParamSetBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup leaves this block with id set to the ID that was not found.
        missingId: {
            // Uses btn_cancel, not btnCancel, while the field stays btnCancel. Renaming the ID in
            // the layout requires changing this constant too.
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.et_param_name;
            // A view with this ID that is not an EditText fails with ClassCastException rather
            // than the missing-view error.
            EditText etParamName = ViewBindings.findChildViewById(rootView, id);
            if (etParamName == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogCreateParamSetBinding((FrameLayout) rootView, btnCancel, btnConfirm,
                    etParamName, tvSubtitle, tvTitle);
        }
        // Reports only the first missing ID in lookup order. If both tv_subtitle and tv_title are
        // absent, the message names tv_subtitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
