/*
 * Gives typed access to the layout_nearby_bindable_head layout: a LinearLayout root holding a
 * MyRecyclerView list and two TextView titles. Either inflate overload creates the tree and hands
 * it to bind. bind looks up the three children in a fixed order and only builds the binding once
 * all three are found.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.MyRecyclerView;

public final class LayoutNearbyBindableHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyRecyclerView rvBindableList;

  @NonNull
  public final TextView tvBindableTitle;

  @NonNull
  public final TextView tvUnknownTitle;

  private LayoutNearbyBindableHeadBinding(@NonNull LinearLayout rootView,
      @NonNull MyRecyclerView rvBindableList, @NonNull TextView tvBindableTitle,
      @NonNull TextView tvUnknownTitle) {
    this.rootView = rootView;
    this.rvBindableList = rvBindableList;
    this.tvBindableTitle = tvBindableTitle;
    this.tvUnknownTitle = tvUnknownTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNearbyBindableHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNearbyBindableHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_nearby_bindable_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNearbyBindableHeadBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so when a lookup returns null the break leaves the block
    // with id still naming that view. Example: if rv_bindable_list is found but tv_bindable_title
    // is not, id equals R.id.tv_bindable_title and the exception names that resource.
    int id;
    missingId: {
      id = R.id.rv_bindable_list;
      MyRecyclerView rvBindableList = ViewBindings.findChildViewById(rootView, id);
      if (rvBindableList == null) {
        break missingId;
      }

      id = R.id.tv_bindable_title;
      TextView tvBindableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBindableTitle == null) {
        break missingId;
      }

      id = R.id.tv_unknown_title;
      TextView tvUnknownTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnknownTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException, after all three lookups have succeeded.
      return new LayoutNearbyBindableHeadBinding((LinearLayout) rootView, rvBindableList,
          tvBindableTitle, tvUnknownTitle);
    }
    // getResourceName turns the integer id back into its full resource name, so the error text
    // shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
