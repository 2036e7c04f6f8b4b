/*
 * Binds the map_target_location_layout card: name, address, distance and time texts plus two
 * icons. bind finds each child by ID in a fixed order. The targetLocationLayout field is the root
 * cast to LinearLayout rather than a searched child. Any missing ID stops the method with a
 * NullPointerException naming it, so a returned binding has all seven fields set.
 */
package com.obmerix.map.databinding;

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

import com.obmerix.map.R;

public final class MapTargetLocationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distanceTv;

  @NonNull
  public final ImageView mapRuteImg;

  @NonNull
  public final TextView targetLocationAddress;

  @NonNull
  public final ImageView targetLocationClose;

  /**
   * Same object as the root, which carries this ID itself; getRoot and this field never differ.
   */
  @NonNull
  public final LinearLayout targetLocationLayout;

  @NonNull
  public final TextView targetLocationName;

  @NonNull
  public final TextView timeTv;

  private MapTargetLocationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView distanceTv, @NonNull ImageView mapRuteImg,
      @NonNull TextView targetLocationAddress, @NonNull ImageView targetLocationClose,
      @NonNull LinearLayout targetLocationLayout, @NonNull TextView targetLocationName,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.distanceTv = distanceTv;
    this.mapRuteImg = mapRuteImg;
    this.targetLocationAddress = targetLocationAddress;
    this.targetLocationClose = targetLocationClose;
    this.targetLocationLayout = targetLocationLayout;
    this.targetLocationName = targetLocationName;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapTargetLocationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapTargetLocationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent only after inflation, so the returned root is the layout's
    // own; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.map_target_location_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapTargetLocationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id naming the missing child; for
    // example, a missing time text leaves id at R.id.time_tv.
    missingId: {
      id = R.id.distance_tv;
      // The lookup's generic result is assigned to TextView, so a view with this ID but of another
      // class throws ClassCastException here instead of breaking.
      TextView distanceTv = ViewBindings.findChildViewById(rootView, id);
      if (distanceTv == null) {
        break missingId;
      }

      id = R.id.map_rute_img;
      ImageView mapRuteImg = ViewBindings.findChildViewById(rootView, id);
      if (mapRuteImg == null) {
        break missingId;
      }

      id = R.id.target_location_address;
      TextView targetLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (targetLocationAddress == null) {
        break missingId;
      }

      id = R.id.target_location_close;
      ImageView targetLocationClose = ViewBindings.findChildViewById(rootView, id);
      if (targetLocationClose == null) {
        break missingId;
      }

      // Takes the root directly without a lookup, so id still holds the previous ID. A root that
      // is not a LinearLayout fails here, before target_location_name and time_tv are checked.
      LinearLayout targetLocationLayout = (LinearLayout) rootView;

      id = R.id.target_location_name;
      TextView targetLocationName = ViewBindings.findChildViewById(rootView, id);
      if (targetLocationName == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root appears twice, as the root and as
      // targetLocationLayout.
      return new MapTargetLocationLayoutBinding((LinearLayout) rootView, distanceTv, mapRuteImg,
          targetLocationAddress, targetLocationClose, targetLocationLayout, targetLocationName,
          timeTv);
    }
    // getResourceName converts the numeric ID in id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
