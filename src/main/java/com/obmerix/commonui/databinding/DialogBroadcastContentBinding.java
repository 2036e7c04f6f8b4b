/*
 * Wraps the inflated broadcast-content dialog layout so callers get typed references to its two
 * buttons, the options container and, for each of six metrics, an item container, a circle view
 * and a number TextView. Callers either go through inflate, which always ends in bind, or pass an
 * already inflated view straight to bind. bind looks up all 21 child views by ID in a fixed order
 * and stops at the first one that is missing, throwing with that ID's resource name. Because the
 * constructor is private and called only from bind, a binding object exists only when every view
 * was found. All references are final and set once.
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
 * 播报内容设置弹窗的 ViewBinding 类，对应 dialog_broadcast_content.xml 布局。
 * <p>
 * 包含 6 个播报项（时长、距离、心率、踏频、配速、爬升），
 * 每项带选中态的圆圈指示器和一个数值显示。
 * </p>
 */
public final class DialogBroadcastContentBinding implements ViewBinding {

    /**
     * Returned by getRoot. It is the view passed to bind, cast to FrameLayout, so the layout's
     * top-level element must be a FrameLayout. If it is not, bind fails with ClassCastException
     * after all the ID lookups have succeeded.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found through R.id.btnCancel. No listener is set here, because the binding only stores the
     * reference.
     */
    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /** 踏频项的选中圆圈 */
    @NonNull
    public final View circleCadence;

    /** 爬升项的选中圆圈 */
    @NonNull
    public final View circleClimb;

    /** 距离项的选中圆圈 */
    @NonNull
    public final View circleDistance;

    /** 时长项的选中圆圈 */
    @NonNull
    public final View circleDuration;

    /** 心率项的选中圆圈 */
    @NonNull
    public final View circleHeartRate;

    /** 配速项的选中圆圈 */
    @NonNull
    public final View circlePace;

    /** 踏频项容器 */
    @NonNull
    public final LinearLayout itemCadence;

    /** 爬升项容器 */
    @NonNull
    public final LinearLayout itemClimb;

    /** 距离项容器 */
    @NonNull
    public final LinearLayout itemDistance;

    /** 时长项容器 */
    @NonNull
    public final LinearLayout itemDuration;

    /** 心率项容器 */
    @NonNull
    public final LinearLayout itemHeartRate;

    /** 配速项容器 */
    @NonNull
    public final LinearLayout itemPace;

    /** 所有播报选项的父容器 */
    @NonNull
    public final LinearLayout layoutOptions;

    /** 踏频项数值 */
    @NonNull
    public final TextView numCadence;

    /** 爬升项数值 */
    @NonNull
    public final TextView numClimb;

    /** 距离项数值 */
    @NonNull
    public final TextView numDistance;

    /** 时长项数值 */
    @NonNull
    public final TextView numDuration;

    /** 心率项数值 */
    @NonNull
    public final TextView numHeartRate;

    /** 配速项数值 */
    @NonNull
    public final TextView numPace;

    /**
     * Private, so instances come only from bind, after every lookup succeeded. The parameters
     * include six View, seven LinearLayout and eight TextView arguments. Passing two of the same
     * type in the wrong order still compiles and silently swaps the views, so bind must pass them
     * in exactly this order.
     */
    private DialogBroadcastContentBinding(@NonNull FrameLayout rootView,
                                          @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
                                          @NonNull View circleCadence, @NonNull View circleClimb,
                                          @NonNull View circleDistance, @NonNull View circleDuration,
                                          @NonNull View circleHeartRate, @NonNull View circlePace,
                                          @NonNull LinearLayout itemCadence, @NonNull LinearLayout itemClimb,
                                          @NonNull LinearLayout itemDistance, @NonNull LinearLayout itemDuration,
                                          @NonNull LinearLayout itemHeartRate, @NonNull LinearLayout itemPace,
                                          @NonNull LinearLayout layoutOptions, @NonNull TextView numCadence,
                                          @NonNull TextView numClimb, @NonNull TextView numDistance,
                                          @NonNull TextView numDuration, @NonNull TextView numHeartRate,
                                          @NonNull TextView numPace) {
        // These are plain assignments with no checks. The @NonNull guarantee comes from bind,
        // which breaks out before reaching the constructor if any lookup returned null.
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.circleCadence = circleCadence;
        this.circleClimb = circleClimb;
        this.circleDistance = circleDistance;
        this.circleDuration = circleDuration;
        this.circleHeartRate = circleHeartRate;
        this.circlePace = circlePace;
        this.itemCadence = itemCadence;
        this.itemClimb = itemClimb;
        this.itemDistance = itemDistance;
        this.itemDuration = itemDuration;
        this.itemHeartRate = itemHeartRate;
        this.itemPace = itemPace;
        this.layoutOptions = layoutOptions;
        this.numCadence = numCadence;
        this.numClimb = numClimb;
        this.numDistance = numDistance;
        this.numDuration = numDuration;
        this.numHeartRate = numHeartRate;
        this.numPace = numPace;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout
     * methods without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater has nothing to build layout params from, so the root
     * element's layout_ attributes are ignored during inflation.
     */
    @NonNull
    public static DialogBroadcastContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Here parent is used only to build the root's layout params and, when asked, to attach the
     * root. If attachToParent is true while parent is null, the method throws NullPointerException
     * at addView.
     */
    @NonNull
    public static DialogBroadcastContentBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Always passes false and attaches by hand below. This keeps the returned view the
        // layout's own FrameLayout rather than the parent, and bind relies on that for its cast.
        View root = inflater.inflate(R.layout.dialog_broadcast_content, parent, false);
        if (attachToParent) {
            // Appends the root as the parent's last child, using the layout params generated from
            // parent during inflation.
            parent.addView(root);
        }
        // Pre-inflated views take this same path when callers call bind directly.
        return bind(root);
    }

    @NonNull
    public static DialogBroadcastContentBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. Each step assigns it before the lookup, so after
        // a break it names the first missing view.
        int id;
        // This labeled block works as a forward jump. Any null lookup breaks out to the error code
        // below the block, and the success path leaves through the return inside it.
        missingId: {
            // Lookup order decides which ID is reported when several views are missing: buttons
            // first, then circles, items, layoutOptions and numbers. For example, if both
            // circleClimb and numPace are absent, the exception names circleClimb. numPace is
            // reported only after circleClimb is restored.
            id = R.id.btnCancel;
            // The variable's type sets the generic result, so a view with this ID but of another
            // class fails here with ClassCastException rather than with the missing-view
            // exception.
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.circleCadence;
            View circleCadence = ViewBindings.findChildViewById(rootView, id);
            if (circleCadence == null) {
                break missingId;
            }

            id = R.id.circleClimb;
            View circleClimb = ViewBindings.findChildViewById(rootView, id);
            if (circleClimb == null) {
                break missingId;
            }

            id = R.id.circleDistance;
            View circleDistance = ViewBindings.findChildViewById(rootView, id);
            if (circleDistance == null) {
                break missingId;
            }

            id = R.id.circleDuration;
            View circleDuration = ViewBindings.findChildViewById(rootView, id);
            if (circleDuration == null) {
                break missingId;
            }

            id = R.id.circleHeartRate;
            View circleHeartRate = ViewBindings.findChildViewById(rootView, id);
            if (circleHeartRate == null) {
                break missingId;
            }

            id = R.id.circlePace;
            View circlePace = ViewBindings.findChildViewById(rootView, id);
            if (circlePace == null) {
                break missingId;
            }

            id = R.id.itemCadence;
            LinearLayout itemCadence = ViewBindings.findChildViewById(rootView, id);
            if (itemCadence == null) {
                break missingId;
            }

            id = R.id.itemClimb;
            LinearLayout itemClimb = ViewBindings.findChildViewById(rootView, id);
            if (itemClimb == null) {
                break missingId;
            }

            id = R.id.itemDistance;
            LinearLayout itemDistance = ViewBindings.findChildViewById(rootView, id);
            if (itemDistance == null) {
                break missingId;
            }

            id = R.id.itemDuration;
            LinearLayout itemDuration = ViewBindings.findChildViewById(rootView, id);
            if (itemDuration == null) {
                break missingId;
            }

            id = R.id.itemHeartRate;
            LinearLayout itemHeartRate = ViewBindings.findChildViewById(rootView, id);
            if (itemHeartRate == null) {
                break missingId;
            }

            id = R.id.itemPace;
            LinearLayout itemPace = ViewBindings.findChildViewById(rootView, id);
            if (itemPace == null) {
                break missingId;
            }

            id = R.id.layoutOptions;
            LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
            if (layoutOptions == null) {
                break missingId;
            }

            id = R.id.numCadence;
            TextView numCadence = ViewBindings.findChildViewById(rootView, id);
            if (numCadence == null) {
                break missingId;
            }

            id = R.id.numClimb;
            TextView numClimb = ViewBindings.findChildViewById(rootView, id);
            if (numClimb == null) {
                break missingId;
            }

            id = R.id.numDistance;
            TextView numDistance = ViewBindings.findChildViewById(rootView, id);
            if (numDistance == null) {
                break missingId;
            }

            id = R.id.numDuration;
            TextView numDuration = ViewBindings.findChildViewById(rootView, id);
            if (numDuration == null) {
                break missingId;
            }

            id = R.id.numHeartRate;
            TextView numHeartRate = ViewBindings.findChildViewById(rootView, id);
            if (numHeartRate == null) {
                break missingId;
            }

            id = R.id.numPace;
            TextView numPace = ViewBindings.findChildViewById(rootView, id);
            if (numPace == null) {
                break missingId;
            }

            // The FrameLayout cast is the last check. Arguments must follow the constructor's
            // parameter order exactly.
            return new DialogBroadcastContentBinding((FrameLayout) rootView, btnCancel, btnConfirm,
                    circleCadence, circleClimb, circleDistance, circleDuration, circleHeartRate,
                    circlePace, itemCadence, itemClimb, itemDistance, itemDuration, itemHeartRate,
                    itemPace, layoutOptions, numCadence, numClimb, numDistance, numDuration,
                    numHeartRate, numPace);
        }
        // Converts the numeric ID left in id into its full package:type/entry resource name, so
        // the message names the view instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is thrown, never returned as null, so bind's @NonNull result always holds
        // for callers.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
