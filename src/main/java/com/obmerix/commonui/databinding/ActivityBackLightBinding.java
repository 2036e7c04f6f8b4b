/*
 * Binds the back light layout: a LinearLayout root with a CardView, two SeekBars and a TextView.
 * Either inflate overload builds R.layout.activity_back_light and passes it to bind, which
 * requires all four children and only then creates the binding. The two SeekBars are separate
 * views with separate ids.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityBackLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvSeekbar;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final SeekBar seekbarVertical;

  @NonNull
  public final TextView tvPercent;

  /**
   * Only bind calls this, after checking each of the four views for null.
   */
  private ActivityBackLightBinding(@NonNull LinearLayout rootView, @NonNull CardView cvSeekbar,
      @NonNull SeekBar seekbar, @NonNull SeekBar seekbarVertical, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.cvSeekbar = cvSeekbar;
    this.seekbar = seekbar;
    this.seekbarVertical = seekbarVertical;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root for bind; parent, if any,
    // supplies its layout params.
    View root = inflater.inflate(R.layout.activity_back_light, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackLightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_seekbar;
      CardView cvSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cvSeekbar == null) {
        break missingId;
      }

      // seekbar and seekbar_vertical are checked separately, so either one alone being absent
      // fails the bind.
      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_vertical;
      SeekBar seekbarVertical = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVertical == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      return new ActivityBackLightBinding((LinearLayout) rootView, cvSeekbar, seekbar,
          seekbarVertical, tvPercent);
    }
    // Reached only through a break; the message names the first of the four ids whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
