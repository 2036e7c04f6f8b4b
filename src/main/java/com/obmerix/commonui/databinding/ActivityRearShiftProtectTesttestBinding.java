/*
 * Wraps the root of R.layout.activity_rear_shift_protect_testtest, a FrameLayout with no child
 * exposed through a field. For that reason, bind does no lookups: it only checks the root for null
 * and casts it.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmerix.commonui.R;

public final class ActivityRearShiftProtectTesttestBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityRearShiftProtectTesttestBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRearShiftProtectTesttestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRearShiftProtectTesttestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_rear_shift_protect_testtest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRearShiftProtectTesttestBinding bind(@NonNull View rootView) {
        // Nothing else here uses rootView before the constructor, so this check is what makes a
        // null argument fail at once instead of producing a holder with a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class throws ClassCastException.
        return new ActivityRearShiftProtectTesttestBinding((FrameLayout) rootView);
    }
}
