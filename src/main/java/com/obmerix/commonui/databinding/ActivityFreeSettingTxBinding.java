/*
 * Binds the activity_free_setting_tx layout to the same pair of views as the non-tx binding: a
 * ViewPager and a RecyclerView under a LinearLayout root. Inflation always flows into bind, and
 * bind returns an instance only when both children exist; otherwise it throws, naming the first
 * absent ID.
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

public final class ActivityFreeSettingTxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager dialogNewInformationViewpager;

  @NonNull
  public final RecyclerView rvTab;

  private ActivityFreeSettingTxBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager dialogNewInformationViewpager, @NonNull RecyclerView rvTab) {
    this.rootView = rootView;
    this.dialogNewInformationViewpager = dialogNewInformationViewpager;
    this.rvTab = rvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root narrowed to LinearLayout, the same object that was handed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityFreeSettingTxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeSettingTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the step below is the only place the
    // view joins parent.
    View root = inflater.inflate(R.layout.activity_free_setting_tx, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeSettingTxBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.dialog_new_information_viewpager;
      // A view with this ID but of another class is rejected by a ClassCastException on
      // assignment, not by the missing-view message.
      ViewPager dialogNewInformationViewpager = ViewBindings.findChildViewById(rootView, id);
      if (dialogNewInformationViewpager == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      return new ActivityFreeSettingTxBinding((LinearLayout) rootView,
          dialogNewInformationViewpager, rvTab);
    }
    // getResourceName expands the failing ID into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
