/*
 * Wraps the activity_use_preference layout, holding its LinearLayout root and six children in
 * final fields, among them a SwipeRefreshLayout. Inflation always goes through bind, which
 * resolves each id in a fixed order. All six views must be present, or bind throws with the first
 * missing id's resource name.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityUsePreferenceBinding implements ViewBinding {
  /**
   * Returned as is by getRoot and never reassigned.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityUsePreferenceId;

  @NonNull
  public final LinearLayout activityUsePreferenceProtect;

  @NonNull
  public final LinearLayout freeMirrorLayout;

  @NonNull
  public final LinearLayout freeSettingLayout;

  /**
   * SwipeRefreshLayout comes from the AndroidX swiperefreshlayout library, so that library must be
   * present for this class to load.
   */
  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final LinearLayout useModeLayout;

  private ActivityUsePreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityUsePreferenceId,
      @NonNull LinearLayout activityUsePreferenceProtect, @NonNull LinearLayout freeMirrorLayout,
      @NonNull LinearLayout freeSettingLayout, @NonNull SwipeRefreshLayout swipe,
      @NonNull LinearLayout useModeLayout) {
    this.rootView = rootView;
    this.activityUsePreferenceId = activityUsePreferenceId;
    this.activityUsePreferenceProtect = activityUsePreferenceProtect;
    this.freeMirrorLayout = freeMirrorLayout;
    this.freeSettingLayout = freeSettingLayout;
    this.swipe = swipe;
    this.useModeLayout = useModeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for an unattached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, the inflater builds layout params for it, but attaching waits for
    // the check below.
    View root = inflater.inflate(R.layout.activity_use_preference, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsePreferenceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.activity_use_preference_id;
      TextView activityUsePreferenceId = ViewBindings.findChildViewById(rootView, id);
      if (activityUsePreferenceId == null) {
        break missingId;
      }

      id = R.id.activity_use_preference_protect;
      LinearLayout activityUsePreferenceProtect = ViewBindings.findChildViewById(rootView, id);
      if (activityUsePreferenceProtect == null) {
        break missingId;
      }

      id = R.id.free_mirror_layout;
      LinearLayout freeMirrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeMirrorLayout == null) {
        break missingId;
      }

      id = R.id.free_setting_layout;
      LinearLayout freeSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeSettingLayout == null) {
        break missingId;
      }

      id = R.id.swipe;
      // The view is searched for among the root's descendants and cast to SwipeRefreshLayout, so
      // the view with this id must be of that type.
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.use_mode_layout;
      LinearLayout useModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (useModeLayout == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout as the top view.
      return new ActivityUsePreferenceBinding((LinearLayout) rootView, activityUsePreferenceId,
          activityUsePreferenceProtect, freeMirrorLayout, freeSettingLayout, swipe, useModeLayout);
    }
    // If free_setting_layout is absent, the message names it, and swipe and use_mode_layout are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
