/*
 * Binds a screen whose LinearLayout root holds a single RecyclerView. inflate expands
 * R.layout.activity_recycleview, and bind finds main_rv, failing with that resource name if it is
 * absent. Nothing here sets an adapter or a layout manager on mainRv; callers configure it through
 * the public field.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityRecycleviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView mainRv;

    private ActivityRecycleviewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView mainRv) {
        this.rootView = rootView;
        this.mainRv = mainRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRecycleviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecycleviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params during inflation; a true attachToParent with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_recycleview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRecycleviewBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported below.
        int id;
        missingId:
        {
            id = R.id.main_rv;
            // With a single lookup, the error path below can only ever report main_rv; a view of
            // another class under that id throws ClassCastException here instead.
            RecyclerView mainRv = ViewBindings.findChildViewById(rootView, id);
            if (mainRv == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ActivityRecycleviewBinding((LinearLayout) rootView, mainRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
