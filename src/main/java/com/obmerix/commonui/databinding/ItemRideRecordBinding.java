/*
 * Binds the views of the item_ride_record layout, whose root is a CardView, to typed fields.
 * inflate builds the layout and passes its root to bind. bind looks up each child by id in a fixed
 * order and throws NullPointerException naming the first id not found. Otherwise it builds the
 * binding from the root and the children it found.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonui.view.RideMiniTrackView;

public final class ItemRideRecordBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceUnit;

  @NonNull
  public final TextView tvPace;

  @NonNull
  public final TextView tvTime;

  /**
   * bind assigns its lookup straight to this custom type, so a view of another class under
   * view_track fails there with ClassCastException.
   */
  @NonNull
  public final RideMiniTrackView viewTrack;

  private ItemRideRecordBinding(@NonNull CardView rootView, @NonNull TextView tvCalories,
      @NonNull TextView tvDate, @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit,
      @NonNull TextView tvPace, @NonNull TextView tvTime, @NonNull RideMiniTrackView viewTrack) {
    this.rootView = rootView;
    this.tvCalories = tvCalories;
    this.tvDate = tvDate;
    this.tvDistance = tvDistance;
    this.tvDistanceUnit = tvDistanceUnit;
    this.tvPace = tvPace;
    this.tvTime = tvTime;
    this.viewTrack = viewTrack;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true the root is added before
    // bind, so it stays in parent if bind throws, and a null parent then throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_ride_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideRecordBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Lookup order decides what is reported: with tv_date and tv_pace both absent, the break after
    // tv_date fires and only tv_date appears in the message.
    missingId: {
      id = R.id.tv_calories;
      TextView tvCalories = ViewBindings.findChildViewById(rootView, id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance_unit;
      TextView tvDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tv_pace;
      TextView tvPace = ViewBindings.findChildViewById(rootView, id);
      if (tvPace == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_track;
      RideMiniTrackView viewTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewTrack == null) {
        break missingId;
      }

      // The cast to CardView runs only after all seven children are found, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new ItemRideRecordBinding((CardView) rootView, tvCalories, tvDate, tvDistance,
          tvDistanceUnit, tvPace, tvTime, viewTrack);
    }
    // id still holds the value set just before the failed lookup; getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
