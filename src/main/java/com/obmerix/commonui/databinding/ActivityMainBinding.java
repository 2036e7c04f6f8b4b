/*
 * Binds the activity_main layout's twelve required child views to final fields, with the root kept
 * as a FrameLayout. The inflate methods create the layout from R.layout.activity_main and pass its
 * root to bind, and bind can also be called on a root built elsewhere. Lookups run in a fixed
 * order and stop at the first id with no matching view, which is turned into a
 * NullPointerException naming that id. So any binding that is returned has every field non-null.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same view that bind received, returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is set once in the constructor and holds the view found under the matching
   * id, e.g. goCircleLayout for R.id.go_circle_layout.
   */
  @NonNull
  public final FrameLayout goCircleLayout;

  @NonNull
  public final ImageView homeImg;

  @NonNull
  public final LinearLayout homeLayout;

  @NonNull
  public final FrameLayout mainCheckContainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final ImageView setImg;

  @NonNull
  public final LinearLayout setLayout;

  @NonNull
  public final LinearLayout tabBgLayout;

  @NonNull
  public final TextView vehicleCountdownText;

  @NonNull
  public final ImageView vehicleImg;

  @NonNull
  public final ImageView vehicleImgGo;

  @NonNull
  public final LinearLayout vehicleLayout;

  /**
   * Arguments are positional and must follow bind's call order; swapping same-typed ones such as
   * mainCheckContainer and mainContainer would compile yet bind each field to the other view.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout goCircleLayout,
      @NonNull ImageView homeImg, @NonNull LinearLayout homeLayout,
      @NonNull FrameLayout mainCheckContainer, @NonNull FrameLayout mainContainer,
      @NonNull ImageView setImg, @NonNull LinearLayout setLayout, @NonNull LinearLayout tabBgLayout,
      @NonNull TextView vehicleCountdownText, @NonNull ImageView vehicleImg,
      @NonNull ImageView vehicleImgGo, @NonNull LinearLayout vehicleLayout) {
    this.rootView = rootView;
    this.goCircleLayout = goCircleLayout;
    this.homeImg = homeImg;
    this.homeLayout = homeLayout;
    this.mainCheckContainer = mainCheckContainer;
    this.mainContainer = mainContainer;
    this.setImg = setImg;
    this.setLayout = setLayout;
    this.tabBgLayout = tabBgLayout;
    this.vehicleCountdownText = vehicleCountdownText;
    this.vehicleImg = vehicleImg;
    this.vehicleImgGo = vehicleImgGo;
    this.vehicleLayout = vehicleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params suited to parent while inflate still
    // returns the layout root, which bind needs. The root is added to parent only when
    // attachToParent is true, and then parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept in `id`.
    int id;
    missingId: {
      id = R.id.go_circle_layout;
      // The lookup result is cast to the declared type, so a view under go_circle_layout that is
      // not a FrameLayout throws ClassCastException here instead of reaching the missing-view
      // path.
      FrameLayout goCircleLayout = ViewBindings.findChildViewById(rootView, id);
      if (goCircleLayout == null) {
        break missingId;
      }

      id = R.id.home_img;
      ImageView homeImg = ViewBindings.findChildViewById(rootView, id);
      if (homeImg == null) {
        break missingId;
      }

      id = R.id.home_layout;
      LinearLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.main_check_container;
      FrameLayout mainCheckContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCheckContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.set_img;
      ImageView setImg = ViewBindings.findChildViewById(rootView, id);
      if (setImg == null) {
        break missingId;
      }

      id = R.id.set_layout;
      LinearLayout setLayout = ViewBindings.findChildViewById(rootView, id);
      if (setLayout == null) {
        break missingId;
      }

      id = R.id.tab_bg_layout;
      LinearLayout tabBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabBgLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_countdown_text;
      TextView vehicleCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleCountdownText == null) {
        break missingId;
      }

      id = R.id.vehicle_img;
      ImageView vehicleImg = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImg == null) {
        break missingId;
      }

      id = R.id.vehicle_img_go;
      ImageView vehicleImgGo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImgGo == null) {
        break missingId;
      }

      // Example: if the first eleven lookups succeed and vehicle_layout is missing, id holds
      // R.id.vehicle_layout at the break; had home_img also been missing, the block would have
      // stopped there and only home_img would be named.
      id = R.id.vehicle_layout;
      LinearLayout vehicleLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLayout == null) {
        break missingId;
      }

      // Reached only after all twelve checks pass; the FrameLayout cast comes last, so a root of
      // another type throws ClassCastException here.
      return new ActivityMainBinding((FrameLayout) rootView, goCircleLayout, homeImg, homeLayout,
          mainCheckContainer, mainContainer, setImg, setLayout, tabBgLayout, vehicleCountdownText,
          vehicleImg, vehicleImgGo, vehicleLayout);
    }
    // For the first lookup this would read "com.obmerix.commonui:id/go_circle_layout". The
    // exception is a NullPointerException carrying that name, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
