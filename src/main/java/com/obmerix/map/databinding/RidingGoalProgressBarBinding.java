/*
 * Inflates or binds the riding_goal_progress_bar resource and exposes its LinearLayout root, a
 * generic View under goalProgressBar and three TextViews. The inflate overloads end in bind, which
 * checks the children in field order and either returns a complete binding or throws naming the
 * first missing id. goalProgressRoot is the root itself rather than a searched child, so it is
 * never reported missing.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.map.R;

public final class RidingGoalProgressBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as a plain View, so any view class under this id is accepted. Callers must
   * cast it for class-specific calls.
   */
  @NonNull
  public final View goalProgressBar;

  @NonNull
  public final LinearLayout goalProgressRoot;

  @NonNull
  public final TextView tvGoalLabel;

  @NonNull
  public final TextView tvGoalPercent;

  @NonNull
  public final TextView tvGoalProgress;

  private RidingGoalProgressBarBinding(@NonNull LinearLayout rootView,
      @NonNull View goalProgressBar, @NonNull LinearLayout goalProgressRoot,
      @NonNull TextView tvGoalLabel, @NonNull TextView tvGoalPercent,
      @NonNull TextView tvGoalProgress) {
    this.rootView = rootView;
    this.goalProgressBar = goalProgressBar;
    this.goalProgressRoot = goalProgressRoot;
    this.tvGoalLabel = tvGoalLabel;
    this.tvGoalPercent = tvGoalPercent;
    this.tvGoalProgress = tvGoalProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RidingGoalProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidingGoalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root for bind to cast.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.riding_goal_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RidingGoalProgressBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is reported below.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, with id left at
    // the value that failed.
    missingId: {
      id = R.id.goalProgressBar;
      View goalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (goalProgressBar == null) {
        break missingId;
      }

      // The root is taken directly as goalProgressRoot, so it and getRoot() are one object.
      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      LinearLayout goalProgressRoot = (LinearLayout) rootView;

      id = R.id.tvGoalLabel;
      TextView tvGoalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalLabel == null) {
        break missingId;
      }

      id = R.id.tvGoalPercent;
      TextView tvGoalPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalPercent == null) {
        break missingId;
      }

      id = R.id.tvGoalProgress;
      TextView tvGoalProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalProgress == null) {
        break missingId;
      }

      return new RidingGoalProgressBarBinding((LinearLayout) rootView, goalProgressBar,
          goalProgressRoot, tvGoalLabel, tvGoalPercent, tvGoalProgress);
    }
    // This line is reached only through a break. For example, if tvGoalPercent is absent, id holds
    // R.id.tvGoalPercent, and tvGoalProgress is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
