/*
 * Binds the rear-shift protect screen. inflate expands R.layout.activity_rear_shift_protect and
 * hands the root to bind, which requires one LinearLayout child and one ImageView child and wraps
 * them with the ScrollView root. Callers take getRoot to attach or display the screen and reach
 * the two children through the public fields.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityRearShiftProtectBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout activityRearShiftProtectItem;

    @NonNull
    public final ImageView activityRearShiftProtectIv;

    /**
     * Reached only through bind, after both children were found.
     */
    private ActivityRearShiftProtectBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout activityRearShiftProtectItem,
            @NonNull ImageView activityRearShiftProtectIv) {
        this.rootView = rootView;
        this.activityRearShiftProtectItem = activityRearShiftProtectItem;
        this.activityRearShiftProtectIv = activityRearShiftProtectIv;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRearShiftProtectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRearShiftProtectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching is left to the next step; a
        // true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_rear_shift_protect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRearShiftProtectBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported below.
        int id;
        missingId:
        {
            // If the item layout is absent, it is the one reported even when the image is missing
            // too, because the image lookup never runs.
            id = R.id.activity_rear_shift_protect_item;
            LinearLayout activityRearShiftProtectItem = ViewBindings.findChildViewById(rootView, id);
            if (activityRearShiftProtectItem == null) {
                break missingId;
            }

            id = R.id.activity_rear_shift_protect_iv;
            ImageView activityRearShiftProtectIv = ViewBindings.findChildViewById(rootView, id);
            if (activityRearShiftProtectIv == null) {
                break missingId;
            }

            // The root must be a ScrollView, or the cast throws ClassCastException.
            return new ActivityRearShiftProtectBinding((ScrollView) rootView, activityRearShiftProtectItem,
                    activityRearShiftProtectIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
