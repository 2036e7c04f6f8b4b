/*
 * Binds the alert list layout, a LinearLayout root holding a RecyclerView and a TextView named
 * tvEmpty. inflate produces the tree, and bind finds both children by id before the private
 * constructor stores them, throwing if either is absent.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityAlertListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAlertList;

  @NonNull
  public final TextView tvEmpty;

  private ActivityAlertListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvAlertList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvAlertList = rvAlertList;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root that bind expects; a non-null
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_alert_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertListBinding bind(@NonNull View rootView) {
    int id;
    // rv_alert_list is checked first, so when both children are missing the message names it.
    missingId: {
      id = R.id.rv_alert_list;
      RecyclerView rvAlertList = ViewBindings.findChildViewById(rootView, id);
      if (rvAlertList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityAlertListBinding((LinearLayout) rootView, rvAlertList, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
