/*
 * Binds the activity_free_setting layout, whose root is a LinearLayout, to typed references for a
 * ViewPager and a RecyclerView. Both inflate overloads load the layout and end in bind, which also
 * accepts a root inflated elsewhere. bind builds the object only after both children are found, so
 * no instance it returns has a null field.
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
import androidx.viewpager.widget.ViewPager;

import com.obmerix.commonui.R;

public final class ActivityFreeSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager dialogNewInformationViewpager;

  @NonNull
  public final RecyclerView rvTab;

  private ActivityFreeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager dialogNewInformationViewpager, @NonNull RecyclerView rvTab) {
    this.rootView = rootView;
    this.dialogNewInformationViewpager = dialogNewInformationViewpager;
    this.rvTab = rvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater can take layout parameters from parent
    // without adding the view to it; a null parent simply yields none.
    View root = inflater.inflate(R.layout.activity_free_setting, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.dialog_new_information_viewpager;
      ViewPager dialogNewInformationViewpager = ViewBindings.findChildViewById(rootView, id);
      if (dialogNewInformationViewpager == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new ActivityFreeSettingBinding((LinearLayout) rootView,
          dialogNewInformationViewpager, rvTab);
    }
    // id still holds the ID of the lookup that failed, so if both children are absent the view
    // pager is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
