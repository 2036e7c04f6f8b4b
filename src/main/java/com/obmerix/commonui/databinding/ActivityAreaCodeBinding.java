/*
 * Binds the area code layout: a LinearLayout root with a back image, a back layout, a
 * RecyclerView, a search EditText and a plain View. inflate builds the tree from
 * R.layout.activity_area_code and passes it to bind, which looks up the five children by id and
 * constructs the binding only if none is null.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityAreaCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView areaBackImg;

  @NonNull
  public final LinearLayout areaBackLayout;

  @NonNull
  public final RecyclerView areaList;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View areaStatusBarView;

  @NonNull
  public final EditText etSearch;

  /**
   * Called only from bind once all five views are found; it just stores them.
   */
  private ActivityAreaCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView areaBackImg,
      @NonNull LinearLayout areaBackLayout, @NonNull RecyclerView areaList,
      @NonNull View areaStatusBarView, @NonNull EditText etSearch) {
    this.rootView = rootView;
    this.areaBackImg = areaBackImg;
    this.areaBackLayout = areaBackLayout;
    this.areaList = areaList;
    this.areaStatusBarView = areaStatusBarView;
    this.etSearch = etSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAreaCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, not the parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.activity_area_code, parent, false);
    if (attachToParent) {
      // parent is used without a null check, so attachToParent true requires one.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAreaCodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the exception can name whichever view was missing.
    int id;
    // Lookups run from area_back_img to et_search; the first null breaks to the throw and later
    // views are not checked.
    missingId: {
      id = R.id.area_back_img;
      ImageView areaBackImg = ViewBindings.findChildViewById(rootView, id);
      if (areaBackImg == null) {
        break missingId;
      }

      id = R.id.area_back_layout;
      LinearLayout areaBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (areaBackLayout == null) {
        break missingId;
      }

      id = R.id.area_list;
      RecyclerView areaList = ViewBindings.findChildViewById(rootView, id);
      if (areaList == null) {
        break missingId;
      }

      id = R.id.area_status_bar_view;
      View areaStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (areaStatusBarView == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      return new ActivityAreaCodeBinding((LinearLayout) rootView, areaBackImg, areaBackLayout,
          areaList, areaStatusBarView, etSearch);
    }
    // getResourceName turns the numeric id into a readable name, or throws
    // Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
