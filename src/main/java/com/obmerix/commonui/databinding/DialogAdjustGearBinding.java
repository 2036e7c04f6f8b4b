/*
 * Binds the views of the dialog_adjust_gear layout to typed fields, so callers can reach them
 * without looking each one up. Either inflate method inflates that layout and passes its root to
 * bind. bind looks up seventeen views by ID, one at a time, and hands them with the root to the
 * private constructor. It stops at the first ID it cannot find and throws a NullPointerException
 * naming that ID, so a returned binding has every field set. Most views form two parallel sets,
 * prefixed Top and Bottom, alongside a title, tips text, a close image and a confirm text.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * Holds only view references and keeps no other state; the views themselves stay in the hierarchy
 * under rootView.
 */
public final class DialogAdjustGearBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to FrameLayout, whether or not it
     * was attached to a parent.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public field is final and non-null once the binding exists, and callers act on these
     * views directly.
     */
    @NonNull
    public final TextView dialogAdjustGearBottomLabel;

    @NonNull
    public final LinearLayout dialogAdjustGearBottomLayout;

    @NonNull
    public final ImageView dialogAdjustGearBottomLeft;

    @NonNull
    public final TextView dialogAdjustGearBottomName;

    @NonNull
    public final ImageView dialogAdjustGearBottomRight;

    @NonNull
    public final RecyclerView dialogAdjustGearBottomRv;

    @NonNull
    public final ImageView dialogAdjustGearClose;

    @NonNull
    public final TextView dialogAdjustGearConfirmBtn;

    @NonNull
    public final TextView dialogAdjustGearTips;

    @NonNull
    public final TextView dialogAdjustGearTitle;

    @NonNull
    public final TextView dialogAdjustGearTopLabel;

    @NonNull
    public final LinearLayout dialogAdjustGearTopLabelLayout;

    @NonNull
    public final ImageView dialogAdjustGearTopLeft;

    @NonNull
    public final TextView dialogAdjustGearTopName;

    @NonNull
    public final ImageView dialogAdjustGearTopRight;

    @NonNull
    public final RecyclerView dialogAdjustGearTopRv;

    /**
     * Looked up last in bind, so a missing topGearBarLayout is reported only when every other view
     * is present.
     */
    @NonNull
    public final LinearLayout topGearBarLayout;

    /**
     * Private, so instances come only from bind, after every argument has passed its null check.
     */
    private DialogAdjustGearBinding(@NonNull FrameLayout rootView, @NonNull TextView dialogAdjustGearBottomLabel,
            @NonNull LinearLayout dialogAdjustGearBottomLayout, @NonNull ImageView dialogAdjustGearBottomLeft,
            @NonNull TextView dialogAdjustGearBottomName, @NonNull ImageView dialogAdjustGearBottomRight,
            @NonNull RecyclerView dialogAdjustGearBottomRv, @NonNull ImageView dialogAdjustGearClose,
            @NonNull TextView dialogAdjustGearConfirmBtn, @NonNull TextView dialogAdjustGearTips,
            @NonNull TextView dialogAdjustGearTitle, @NonNull TextView dialogAdjustGearTopLabel,
            @NonNull LinearLayout dialogAdjustGearTopLabelLayout, @NonNull ImageView dialogAdjustGearTopLeft,
            @NonNull TextView dialogAdjustGearTopName, @NonNull ImageView dialogAdjustGearTopRight,
            @NonNull RecyclerView dialogAdjustGearTopRv, @NonNull LinearLayout topGearBarLayout) {
        this.rootView = rootView;
        this.dialogAdjustGearBottomLabel = dialogAdjustGearBottomLabel;
        this.dialogAdjustGearBottomLayout = dialogAdjustGearBottomLayout;
        this.dialogAdjustGearBottomLeft = dialogAdjustGearBottomLeft;
        this.dialogAdjustGearBottomName = dialogAdjustGearBottomName;
        this.dialogAdjustGearBottomRight = dialogAdjustGearBottomRight;
        this.dialogAdjustGearBottomRv = dialogAdjustGearBottomRv;
        this.dialogAdjustGearClose = dialogAdjustGearClose;
        this.dialogAdjustGearConfirmBtn = dialogAdjustGearConfirmBtn;
        this.dialogAdjustGearTips = dialogAdjustGearTips;
        this.dialogAdjustGearTitle = dialogAdjustGearTitle;
        this.dialogAdjustGearTopLabel = dialogAdjustGearTopLabel;
        this.dialogAdjustGearTopLabelLayout = dialogAdjustGearTopLabelLayout;
        this.dialogAdjustGearTopLeft = dialogAdjustGearTopLeft;
        this.dialogAdjustGearTopName = dialogAdjustGearTopName;
        this.dialogAdjustGearTopRight = dialogAdjustGearTopRight;
        this.dialogAdjustGearTopRv = dialogAdjustGearTopRv;
        this.topGearBarLayout = topGearBarLayout;
    }

    /**
     * Narrows the View return type of ViewBinding to FrameLayout, matching the cast done in bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attaching; the root then gets no
     * LayoutParams from its layout_ attributes until it is added to a parent.
     */
    @NonNull
    public static DialogAdjustGearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since addView is called on it without a
     * check.
     */
    @NonNull
    public static DialogAdjustGearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can build LayoutParams from the root's layout_
        // attributes, and false keeps it from attaching. Attaching is done below instead, so bind
        // always receives this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.dialog_adjust_gear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose descendants carry these IDs, including a root inflated elsewhere,
     * but the root itself must be a FrameLayout or the final cast throws ClassCastException.
     */
    @NonNull
    public static DialogAdjustGearBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a failed lookup it still holds the ID that failed.
        int id;
        // Breaking out of this labeled block skips the constructor call and falls through to the
        // throw below; only a full run of lookups reaches the return.
        missingId: {
            id = R.id.dialogAdjustGearBottomLabel;
            // findChildViewById searches below rootView, not rootView itself. A view with this ID
            // but another type fails the assignment with ClassCastException instead of yielding
            // null.
            TextView dialogAdjustGearBottomLabel = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomLabel == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearBottomLayout;
            LinearLayout dialogAdjustGearBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomLayout == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearBottomLeft;
            ImageView dialogAdjustGearBottomLeft = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomLeft == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearBottomName;
            TextView dialogAdjustGearBottomName = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomName == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearBottomRight;
            ImageView dialogAdjustGearBottomRight = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomRight == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearBottomRv;
            RecyclerView dialogAdjustGearBottomRv = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearBottomRv == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearClose;
            ImageView dialogAdjustGearClose = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearClose == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearConfirmBtn;
            TextView dialogAdjustGearConfirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearConfirmBtn == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTips;
            TextView dialogAdjustGearTips = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTips == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTitle;
            TextView dialogAdjustGearTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTitle == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopLabel;
            TextView dialogAdjustGearTopLabel = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopLabel == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopLabelLayout;
            LinearLayout dialogAdjustGearTopLabelLayout = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopLabelLayout == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopLeft;
            ImageView dialogAdjustGearTopLeft = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopLeft == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopName;
            TextView dialogAdjustGearTopName = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopName == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopRight;
            ImageView dialogAdjustGearTopRight = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopRight == null) {
                break missingId;
            }

            id = R.id.dialogAdjustGearTopRv;
            RecyclerView dialogAdjustGearTopRv = ViewBindings.findChildViewById(rootView, id);
            if (dialogAdjustGearTopRv == null) {
                break missingId;
            }

            id = R.id.topGearBarLayout;
            LinearLayout topGearBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (topGearBarLayout == null) {
                break missingId;
            }

            return new DialogAdjustGearBinding((FrameLayout) rootView, dialogAdjustGearBottomLabel,
                    dialogAdjustGearBottomLayout, dialogAdjustGearBottomLeft, dialogAdjustGearBottomName,
                    dialogAdjustGearBottomRight, dialogAdjustGearBottomRv, dialogAdjustGearClose,
                    dialogAdjustGearConfirmBtn, dialogAdjustGearTips, dialogAdjustGearTitle, dialogAdjustGearTopLabel,
                    dialogAdjustGearTopLabelLayout, dialogAdjustGearTopLeft, dialogAdjustGearTopName,
                    dialogAdjustGearTopRight, dialogAdjustGearTopRv, topGearBarLayout);
        }
        // For example, if the layout lacked dialogAdjustGearClose, the first six lookups succeed
        // and id holds R.id.dialogAdjustGearClose. getResourceName then gives its
        // package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here makes a missing view fail at bind time instead of at its first use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
