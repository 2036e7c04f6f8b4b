/*
 * Binds the distance-unit dialog: two buttons plus, for each of the two units, a LinearLayout item
 * and a plain View circle. inflate feeds bind, which resolves the six child IDs in order, stops at
 * the first missing one and throws with its resource name. Otherwise bind builds the binding with
 * the FrameLayout root. No selection state is kept here, because the fields are only view
 * references.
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
 * 距离单位设置弹窗的 ViewBinding 类，对应 dialog_distance_unit.xml 布局。
 * <p>
 * 包含公制 (km) 和英制 (mile) 两个选项，每个选项有独立的圆圈选中指示器。
 * </p>
 */
public final class DialogDistanceUnitBinding implements ViewBinding {

    /**
     * bind casts the view it receives to FrameLayout, so the layout's root must be one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 英里选项的圆圈指示器 */
    @NonNull
    public final View circleMile;

    /** 公里选项的圆圈指示器 */
    @NonNull
    public final View circleKm;

    /** 公制（公里）选项 */
    @NonNull
    public final LinearLayout itemKm;

    /** 英制（英里）选项 */
    @NonNull
    public final LinearLayout itemMile;

    /**
     * The fields are declared circleMile before circleKm, but the parameters run circleKm,
     * circleMile and the body assigns by name, so declaration order does not matter. What matters
     * is that bind passes km before mile. Both are plain View, so a swap would compile and reverse
     * the two indicators.
     */
    private DialogDistanceUnitBinding(@NonNull FrameLayout rootView,
                                      @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
                                      @NonNull View circleKm, @NonNull View circleMile,
                                      @NonNull LinearLayout itemKm, @NonNull LinearLayout itemMile) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.circleKm = circleKm;
        this.circleMile = circleMile;
        this.itemKm = itemKm;
        this.itemMile = itemMile;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDistanceUnitBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDistanceUnitBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing false keeps the returned view the dialog's own root rather than parent, which
        // the FrameLayout cast in bind needs.
        View root = inflater.inflate(R.layout.dialog_distance_unit, parent, false);
        if (attachToParent) {
            // NullPointerException results if attachToParent is true with a null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDistanceUnitBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return and reaches the exception, with id naming
        // the missing view.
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

            // Lookups run km before mile. With both circles missing, the message names circleKm.
            id = R.id.circleKm;
            View circleKm = ViewBindings.findChildViewById(rootView, id);
            if (circleKm == null) {
                break missingId;
            }

            id = R.id.circleMile;
            View circleMile = ViewBindings.findChildViewById(rootView, id);
            if (circleMile == null) {
                break missingId;
            }

            id = R.id.itemKm;
            // The target type makes a non-LinearLayout view with this ID fail with
            // ClassCastException.
            LinearLayout itemKm = ViewBindings.findChildViewById(rootView, id);
            if (itemKm == null) {
                break missingId;
            }

            id = R.id.itemMile;
            LinearLayout itemMile = ViewBindings.findChildViewById(rootView, id);
            if (itemMile == null) {
                break missingId;
            }

            // Only reached when all six lookups succeed. The argument order must match the
            // constructor.
            return new DialogDistanceUnitBinding((FrameLayout) rootView, btnCancel, btnConfirm,
                    circleKm, circleMile, itemKm, itemMile);
        }
        // Turns the stored numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
