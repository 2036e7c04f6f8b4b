/*
 * Gives typed access to the views of the item_st_button layout: a LinearLayout root, which also
 * serves as stBtnLayout, and two ImageViews below it. The inflate overloads build the view tree
 * and pass it to bind, and bind can also wrap a tree that already exists. bind resolves every view
 * before the constructor runs, so the public fields are set once and do not change.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ItemStButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stBtnDown;

  @NonNull
  public final LinearLayout stBtnLayout;

  @NonNull
  public final ImageView stBtnText;

  private ItemStButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageView stBtnDown,
      @NonNull LinearLayout stBtnLayout, @NonNull ImageView stBtnText) {
    this.rootView = rootView;
    this.stBtnDown = stBtnDown;
    this.stBtnLayout = stBtnLayout;
    this.stBtnText = stBtnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the new layout root rather than parent, while
    // parent still supplies layout parameters. Attaching is done by hand only on request, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_st_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stBtnDown;
      ImageView stBtnDown = ViewBindings.findChildViewById(rootView, id);
      if (stBtnDown == null) {
        break missingId;
      }

      // The root itself is stBtnLayout, so it is cast rather than searched for, and getRoot and
      // stBtnLayout return the same object.
      LinearLayout stBtnLayout = (LinearLayout) rootView;

      id = R.id.stBtnText;
      ImageView stBtnText = ViewBindings.findChildViewById(rootView, id);
      if (stBtnText == null) {
        break missingId;
      }

      return new ItemStButtonBinding((LinearLayout) rootView, stBtnDown, stBtnLayout, stBtnText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
