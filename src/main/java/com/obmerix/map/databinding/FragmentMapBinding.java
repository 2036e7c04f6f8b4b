/*
 * Binds the fragment_map layout: a map view plus four included sub-layouts, each wrapped in its
 * own binding. inflate builds the tree and hands the root to bind, which finds each child by ID in
 * a fixed order. For an include, bind also calls that include's own bind, so the entire nested
 * hierarchy is validated before the object exists. A missing view at any depth ends in a
 * NullPointerException naming its ID.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;
import com.obmerix.commonutils.databinding.ActivityMapPowerMeterBinding;
import com.obmerix.map.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding type taken from the commonutils module, so that module's layout must supply every
   * child this binding requires.
   */
  @NonNull
  public final ActivityMapPowerMeterBinding MapPowerMeter;

  @NonNull
  public final MapTabLayoutBinding mapTabLayout;

  @NonNull
  public final MapTargetLocationLayoutBinding mapTargetLocationLayout;

  /**
   * The map view itself is a plain view reference, not an include, so no nested bind is applied to
   * it.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final RideDataLayoutBinding rideDataLayout;

  private FragmentMapBinding(@NonNull FrameLayout rootView,
      @NonNull ActivityMapPowerMeterBinding MapPowerMeter,
      @NonNull MapTabLayoutBinding mapTabLayout,
      @NonNull MapTargetLocationLayoutBinding mapTargetLocationLayout,
      @NonNull TextureMapView mapView, @NonNull RideDataLayoutBinding rideDataLayout) {
    this.rootView = rootView;
    this.MapPowerMeter = MapPowerMeter;
    this.mapTabLayout = mapTabLayout;
    this.mapTargetLocationLayout = mapTargetLocationLayout;
    this.mapView = mapView;
    this.rideDataLayout = rideDataLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand after inflation, so the returned root is always the layout's
    // own; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns its ID to id before looking it up, so breaking out leaves id naming the
    // child that was not found.
    missingId: {
      id = R.id.MapPowerMeter;
      View MapPowerMeter = ViewBindings.findChildViewById(rootView, id);
      if (MapPowerMeter == null) {
        break missingId;
      }
      // The nested bind runs only after the include's root exists and may throw on its own, so an
      // error can name an ID from the sub-layout instead of one listed here.
      ActivityMapPowerMeterBinding binding_MapPowerMeter = ActivityMapPowerMeterBinding.bind(MapPowerMeter);

      id = R.id.mapTabLayout;
      View mapTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapTabLayout == null) {
        break missingId;
      }
      MapTabLayoutBinding binding_mapTabLayout = MapTabLayoutBinding.bind(mapTabLayout);

      id = R.id.mapTargetLocationLayout;
      View mapTargetLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapTargetLocationLayout == null) {
        break missingId;
      }
      MapTargetLocationLayoutBinding binding_mapTargetLocationLayout = MapTargetLocationLayoutBinding.bind(mapTargetLocationLayout);

      // The generic lookup is assigned to TextureMapView, so a view with this ID of a different
      // class throws ClassCastException here.
      id = R.id.mapView;
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rideDataLayout;
      View rideDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideDataLayout == null) {
        break missingId;
      }
      RideDataLayoutBinding binding_rideDataLayout = RideDataLayoutBinding.bind(rideDataLayout);

      // Reached only after five lookups and four nested binds succeed; the cast requires a
      // FrameLayout root.
      return new FragmentMapBinding((FrameLayout) rootView, binding_MapPowerMeter,
          binding_mapTabLayout, binding_mapTargetLocationLayout, mapView, binding_rideDataLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
