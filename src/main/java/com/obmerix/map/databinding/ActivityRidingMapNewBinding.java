/*
 * Binds the views of the activity_riding_map_new layout to typed fields. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by ID in a fixed order and
 * wraps each included sub-layout in that sub-layout's own binding. The object is constructed only
 * after every lookup succeeds. At the first ID that is absent, bind throws a NullPointerException
 * naming that ID, so a returned instance never holds a null field.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;
import com.obmerix.commonutils.view.slide.SlideToggleView;
import com.obmerix.map.R;

/**
 * Holds one reference per required child of the layout. Every field is final and set once by the
 * private constructor, so instances come only from inflate or bind.
 */
public final class ActivityRidingMapNewBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts whatever view it receives to FrameLayout, so a root of any
   * other class fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnZoomIn;

  @NonNull
  public final ImageView btnZoomOut;

  /**
   * Holds a nested binding rather than a bare view; bind builds it from the child found under the
   * collapsedPanel ID, so that child's own required views have been checked as well.
   */
  @NonNull
  public final RidingPanelCollapsedBinding collapsedPanel;

  @NonNull
  public final RidingGoalProgressBarBinding goalProgressBar;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final View lockBottomFade;

  @NonNull
  public final FrameLayout lockOverlay;

  @NonNull
  public final View lockTouchInterceptor;

  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final RidingPanelPowerMeterBinding powerMeterPanel;

  @NonNull
  public final RidingPanelDataBinding rideDataPanel;

  @NonNull
  public final SlideToggleView slideToggleUnlock;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final LinearLayout topBarLayout;

  @NonNull
  public final LinearLayout zoomControls;

  /**
   * Private and without checks of its own: every argument has already been found by bind, which is
   * the only caller.
   */
  private ActivityRidingMapNewBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnZoomIn,
      @NonNull ImageView btnZoomOut, @NonNull RidingPanelCollapsedBinding collapsedPanel,
      @NonNull RidingGoalProgressBarBinding goalProgressBar, @NonNull ImageView ivMenu,
      @NonNull ImageView ivSearch, @NonNull View lockBottomFade,
      @NonNull FrameLayout lockOverlay, @NonNull View lockTouchInterceptor,
      @NonNull TextureMapView mapView, @NonNull RidingPanelPowerMeterBinding powerMeterPanel,
      @NonNull RidingPanelDataBinding rideDataPanel, @NonNull SlideToggleView slideToggleUnlock,
      @NonNull View statusBarView, @NonNull LinearLayout topBarLayout,
      @NonNull LinearLayout zoomControls) {
    this.rootView = rootView;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.collapsedPanel = collapsedPanel;
    this.goalProgressBar = goalProgressBar;
    this.ivMenu = ivMenu;
    this.ivSearch = ivSearch;
    this.lockBottomFade = lockBottomFade;
    this.lockOverlay = lockOverlay;
    this.lockTouchInterceptor = lockTouchInterceptor;
    this.mapView = mapView;
    this.powerMeterPanel = powerMeterPanel;
    this.rideDataPanel = rideDataPanel;
    this.slideToggleUnlock = slideToggleUnlock;
    this.statusBarView = statusBarView;
    this.topBarLayout = topBarLayout;
    this.zoomControls = zoomControls;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRidingMapNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached, so the root's XML layout parameters
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRidingMapNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root afterward. The returned root is
    // therefore the layout's own root, not the parent. Passing attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_riding_map_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRidingMapNewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step writes its ID to id before searching, so any break lands after the
    // block with id still naming the view that was not found. For example, if mapView is absent,
    // id holds R.id.mapView when control reaches the throw.
    missingId: {
      id = R.id.btnZoomIn;
      ImageView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      ImageView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.collapsedPanel;
      View collapsedPanel = ViewBindings.findChildViewById(rootView, id);
      if (collapsedPanel == null) {
        break missingId;
      }
      // The nested bind runs only after the include's root is found. It throws on its own if one
      // of the include's children is missing, so an error can name an ID from the sub-layout.
      RidingPanelCollapsedBinding binding_collapsedPanel = RidingPanelCollapsedBinding.bind(collapsedPanel);

      id = R.id.goalProgressBar;
      View goalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (goalProgressBar == null) {
        break missingId;
      }
      RidingGoalProgressBarBinding binding_goalProgressBar = RidingGoalProgressBarBinding.bind(goalProgressBar);

      id = R.id.ivMenu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.lockBottomFade;
      View lockBottomFade = ViewBindings.findChildViewById(rootView, id);
      if (lockBottomFade == null) {
        break missingId;
      }

      id = R.id.lockOverlay;
      FrameLayout lockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlay == null) {
        break missingId;
      }

      id = R.id.lockTouchInterceptor;
      View lockTouchInterceptor = ViewBindings.findChildViewById(rootView, id);
      if (lockTouchInterceptor == null) {
        break missingId;
      }

      id = R.id.mapView;
      // findChildViewById returns a generic type, so a view with this ID but of a different class
      // fails with ClassCastException at this assignment rather than returning null.
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.powerMeterPanel;
      View powerMeterPanel = ViewBindings.findChildViewById(rootView, id);
      if (powerMeterPanel == null) {
        break missingId;
      }
      RidingPanelPowerMeterBinding binding_powerMeterPanel = RidingPanelPowerMeterBinding.bind(powerMeterPanel);

      id = R.id.rideDataPanel;
      View rideDataPanel = ViewBindings.findChildViewById(rootView, id);
      if (rideDataPanel == null) {
        break missingId;
      }
      RidingPanelDataBinding binding_rideDataPanel = RidingPanelDataBinding.bind(rideDataPanel);

      id = R.id.slideToggleUnlock;
      SlideToggleView slideToggleUnlock = ViewBindings.findChildViewById(rootView, id);
      if (slideToggleUnlock == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      LinearLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      id = R.id.zoomControls;
      LinearLayout zoomControls = ViewBindings.findChildViewById(rootView, id);
      if (zoomControls == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the cast requires the layout's root to be a
      // FrameLayout.
      return new ActivityRidingMapNewBinding((FrameLayout) rootView, btnZoomIn, btnZoomOut,
          binding_collapsedPanel, binding_goalProgressBar, ivMenu, ivSearch, lockBottomFade,
          lockOverlay, lockTouchInterceptor, mapView, binding_powerMeterPanel, binding_rideDataPanel,
          slideToggleUnlock, statusBarView, topBarLayout, zoomControls);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
