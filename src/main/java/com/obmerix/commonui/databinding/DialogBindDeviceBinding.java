/*
 * Binds the dialog_bind_device layout, whose root is a LinearLayout rather than a FrameLayout, to
 * twelve typed view fields. The inflate methods inflate that layout and pass its root to bind.
 * bind looks up each field by ID and leaves at the first one it cannot find, then throws a
 * NullPointerException naming that resource. On success every field is non-null, and getRoot
 * returns the same LinearLayout. The fields are six TextViews, one EditText, two ImageViews and
 * three LinearLayouts.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * 绑定框
 */
public final class DialogBindDeviceBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, so the cast in bind requires the layout's root element to be one; any
     * other root type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnFinish;

    /**
     * The only EditText among the fields. If this ID pointed at a plain TextView, bind would fail
     * with ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final EditText etDeviceName;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivDeviceIcon;

    /**
     * shareModeLayout and the two status layouts are separate lookups, so all three must be in the
     * layout for bind to succeed, whatever their visibility.
     */
    @NonNull
    public final LinearLayout shareModeLayout;

    @NonNull
    public final LinearLayout shareStatusOffLayout;

    @NonNull
    public final TextView shareStatusOffTv;

    @NonNull
    public final LinearLayout shareStatusOnLayout;

    @NonNull
    public final TextView shareStatusOnTv;

    @NonNull
    public final TextView tvDeviceMac;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDialogTitle;

    private DialogBindDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFinish,
            @NonNull EditText etDeviceName, @NonNull ImageView ivClose, @NonNull ImageView ivDeviceIcon,
            @NonNull LinearLayout shareModeLayout, @NonNull LinearLayout shareStatusOffLayout,
            @NonNull TextView shareStatusOffTv, @NonNull LinearLayout shareStatusOnLayout,
            @NonNull TextView shareStatusOnTv, @NonNull TextView tvDeviceMac, @NonNull TextView tvDeviceName,
            @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnFinish = btnFinish;
        this.etDeviceName = etDeviceName;
        this.ivClose = ivClose;
        this.ivDeviceIcon = ivDeviceIcon;
        this.shareModeLayout = shareModeLayout;
        this.shareStatusOffLayout = shareStatusOffLayout;
        this.shareStatusOffTv = shareStatusOffTv;
        this.shareStatusOnLayout = shareStatusOnLayout;
        this.shareStatusOnTv = shareStatusOnTv;
        this.tvDeviceMac = tvDeviceMac;
        this.tvDeviceName = tvDeviceName;
        this.tvDialogTitle = tvDialogTitle;
    }

    /**
     * Returns the LinearLayout instance that was passed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so the returned view is this layout's root. When
     * attachToParent is true, that root is then added to parent, which must be non-null.
     */
    @NonNull
    public static DialogBindDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bind_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a root inflated by other means, as long as it is a LinearLayout with all
     * twelve IDs among its descendants.
     */
    @NonNull
    public static DialogBindDeviceBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block turns every failed lookup into a jump to the shared error path after
        // it, with id holding the ID that failed.
        missingId: {
            id = R.id.btn_finish;
            TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
            if (btnFinish == null) {
                break missingId;
            }

            id = R.id.et_device_name;
            EditText etDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (etDeviceName == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_device_icon;
            ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDeviceIcon == null) {
                break missingId;
            }

            id = R.id.share_mode_layout;
            LinearLayout shareModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareModeLayout == null) {
                break missingId;
            }

            id = R.id.shareStatusOffLayout;
            LinearLayout shareStatusOffLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareStatusOffLayout == null) {
                break missingId;
            }

            id = R.id.shareStatusOffTv;
            TextView shareStatusOffTv = ViewBindings.findChildViewById(rootView, id);
            if (shareStatusOffTv == null) {
                break missingId;
            }

            id = R.id.shareStatusOnLayout;
            LinearLayout shareStatusOnLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareStatusOnLayout == null) {
                break missingId;
            }

            id = R.id.shareStatusOnTv;
            TextView shareStatusOnTv = ViewBindings.findChildViewById(rootView, id);
            if (shareStatusOnTv == null) {
                break missingId;
            }

            id = R.id.tv_device_mac;
            TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceMac == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed, so the constructor never receives
            // null.
            return new DialogBindDeviceBinding((LinearLayout) rootView, btnFinish, etDeviceName, ivClose, ivDeviceIcon,
                    shareModeLayout, shareStatusOffLayout, shareStatusOffTv, shareStatusOnLayout, shareStatusOnTv,
                    tvDeviceMac, tvDeviceName, tvDialogTitle);
        }
        // For example, a layout without tv_device_mac passes nine lookups and leaves id at
        // R.id.tv_device_mac, so the message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        // The unchecked exception propagates to whoever called inflate or bind; nothing here
        // catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
