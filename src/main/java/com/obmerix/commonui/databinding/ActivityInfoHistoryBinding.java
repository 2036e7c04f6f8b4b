/*
 * Binds the activity_info_history layout, a LinearLayout root holding a RecyclerView and a
 * SwipeRefreshLayout, to typed fields. Inflation goes through bind, which checks the list first
 * and the refresh layout second. It constructs the binding only when both exist and otherwise
 * throws, naming the first absent ID.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityInfoHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView activityInfoHistoryRe;

  @NonNull
  public final SwipeRefreshLayout swipeHistory;

  /**
   * Private and reached only from bind after both lookups succeed, so the two public fields are
   * never null.
   */
  private ActivityInfoHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView activityInfoHistoryRe, @NonNull SwipeRefreshLayout swipeHistory) {
    this.rootView = rootView;
    this.activityInfoHistoryRe = activityInfoHistoryRe;
    this.swipeHistory = swipeHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the layout parameters from parent while leaving
    // attachment to the explicit step below.
    View root = inflater.inflate(R.layout.activity_info_history, parent, false);
    // Setting attachToParent to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.activity_info_history_re;
      RecyclerView activityInfoHistoryRe = ViewBindings.findChildViewById(rootView, id);
      if (activityInfoHistoryRe == null) {
        break missingId;
      }

      id = R.id.swipe_history;
      SwipeRefreshLayout swipeHistory = ViewBindings.findChildViewById(rootView, id);
      if (swipeHistory == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root handed to bind is not a LinearLayout.
      return new ActivityInfoHistoryBinding((LinearLayout) rootView, activityInfoHistoryRe,
          swipeHistory);
    }
    // Because id is overwritten before each lookup, it names the RecyclerView when that view is
    // absent, even if the refresh layout is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
