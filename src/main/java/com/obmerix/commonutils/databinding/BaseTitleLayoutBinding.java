/*
 * Binds the base_title_layout, a LinearLayout root, to typed fields for eight child views: two
 * back-area views, four menu-area views, a plain View and a title text. The inflate overloads
 * inflate the layout and pass the root to bind. bind fetches the eight children by ID in a fixed
 * order and stops at the first one missing, throwing an exception that names that ID. Only when
 * all eight are found does bind cast the root and build the binding, so every public field is
 * non-null.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class BaseTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView baseBackImg;

  @NonNull
  public final LinearLayout baseBackLayout;

  @NonNull
  public final ImageView baseMenuImg;

  @NonNull
  public final ImageView baseMenuImg1;

  @NonNull
  public final LinearLayout baseMenuLayout;

  @NonNull
  public final LinearLayout baseMenuLayout1;

  /**
   * Typed as plain View, so whatever view class the layout places under this ID passes the lookup.
   */
  @NonNull
  public final View baseStatusBarView;

  @NonNull
  public final TextView baseTitleText;

  private BaseTitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView baseBackImg,
      @NonNull LinearLayout baseBackLayout, @NonNull ImageView baseMenuImg,
      @NonNull ImageView baseMenuImg1, @NonNull LinearLayout baseMenuLayout,
      @NonNull LinearLayout baseMenuLayout1, @NonNull View baseStatusBarView,
      @NonNull TextView baseTitleText) {
    this.rootView = rootView;
    this.baseBackImg = baseBackImg;
    this.baseBackLayout = baseBackLayout;
    this.baseMenuImg = baseMenuImg;
    this.baseMenuImg1 = baseMenuImg1;
    this.baseMenuLayout = baseMenuLayout;
    this.baseMenuLayout1 = baseMenuLayout1;
    this.baseStatusBarView = baseStatusBarView;
    this.baseTitleText = baseTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because inflate would otherwise
    // return the parent instead of the layout's root. The view is added to parent on the next step
    // instead.
    View root = inflater.inflate(R.layout.base_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseTitleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. With base_back_img present but base_back_layout absent, the
      // error names base_back_layout and the six later IDs go unchecked.
      id = R.id.base_back_img;
      ImageView baseBackImg = ViewBindings.findChildViewById(rootView, id);
      if (baseBackImg == null) {
        break missingId;
      }

      id = R.id.base_back_layout;
      LinearLayout baseBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseBackLayout == null) {
        break missingId;
      }

      id = R.id.base_menu_img;
      ImageView baseMenuImg = ViewBindings.findChildViewById(rootView, id);
      if (baseMenuImg == null) {
        break missingId;
      }

      id = R.id.base_menu_img1;
      ImageView baseMenuImg1 = ViewBindings.findChildViewById(rootView, id);
      if (baseMenuImg1 == null) {
        break missingId;
      }

      id = R.id.base_menu_layout;
      LinearLayout baseMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseMenuLayout == null) {
        break missingId;
      }

      id = R.id.base_menu_layout1;
      LinearLayout baseMenuLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (baseMenuLayout1 == null) {
        break missingId;
      }

      id = R.id.base_status_bar_view;
      View baseStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (baseStatusBarView == null) {
        break missingId;
      }

      id = R.id.base_title_text;
      TextView baseTitleText = ViewBindings.findChildViewById(rootView, id);
      if (baseTitleText == null) {
        break missingId;
      }

      return new BaseTitleLayoutBinding((LinearLayout) rootView, baseBackImg, baseBackLayout,
          baseMenuImg, baseMenuImg1, baseMenuLayout, baseMenuLayout1, baseStatusBarView,
          baseTitleText);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
