/*
 * Binds the activity_fault_list layout, which needs one TextView and one RecyclerView under a
 * LinearLayout root. inflate creates the tree and passes it to bind, and bind returns a binding
 * only when both views exist. Otherwise bind throws a NullPointerException naming the id that was
 * not found.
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

public final class ActivityFaultListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faultNot;

  @NonNull
  public final RecyclerView rvFaultList;

  private ActivityFaultListBinding(@NonNull LinearLayout rootView, @NonNull TextView faultNot,
      @NonNull RecyclerView rvFaultList) {
    this.rootView = rootView;
    this.faultNot = faultNot;
    this.rvFaultList = rvFaultList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaultListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_fault_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaultListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // fault_not is checked before rv_fault_list, so if both are missing the error names
      // fault_not.
      id = R.id.fault_not;
      TextView faultNot = ViewBindings.findChildViewById(rootView, id);
      if (faultNot == null) {
        break missingId;
      }

      id = R.id.rv_fault_list;
      RecyclerView rvFaultList = ViewBindings.findChildViewById(rootView, id);
      if (rvFaultList == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if bind was handed a root that is not a
      // LinearLayout.
      return new ActivityFaultListBinding((LinearLayout) rootView, faultNot, rvFaultList);
    }
    // getResourceName maps the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
