/*
 * Binds the map_tab_layout bar: two icons, a status-bar spacer and the bar itself. bind finds the
 * icons and spacer by ID. The bar field is simply the root cast to LinearLayout, so it needs no
 * lookup. A missing ID ends in a NullPointerException naming it.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.map.R;

public final class MapTabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivSearch;

  /**
   * The same object as the root, exposed under the root's ID, so getRoot and this field always
   * refer to one view.
   */
  @NonNull
  public final LinearLayout mapTabLayout;

  @NonNull
  public final View tabStatusBar;

  private MapTabLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMenu,
      @NonNull ImageView ivSearch, @NonNull LinearLayout mapTabLayout,
      @NonNull View tabStatusBar) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.ivSearch = ivSearch;
    this.mapTabLayout = mapTabLayout;
    this.tabStatusBar = tabStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflation, so the returned root is the layout's own; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.map_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break reaches the throw with the first missing ID.
    missingId: {
      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Uses the root itself rather than searching, so id is not updated. A root that is not a
      // LinearLayout fails here with ClassCastException before tab_status_bar is checked.
      LinearLayout mapTabLayout = (LinearLayout) rootView;

      id = R.id.tab_status_bar;
      View tabStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (tabStatusBar == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as mapTabLayout.
      return new MapTabLayoutBinding((LinearLayout) rootView, ivMenu, ivSearch, mapTabLayout,
          tabStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
