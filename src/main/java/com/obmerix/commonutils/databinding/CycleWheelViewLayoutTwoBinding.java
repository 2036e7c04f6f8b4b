/*
 * Binds the cycle_wheel_view_layout_two layout, a RelativeLayout root with a single TextView, to a
 * typed field. The inflate overloads inflate that layout and pass its root to bind, which looks up
 * cycle_wheel_text and throws with that ID's resource name if it is absent.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class CycleWheelViewLayoutTwoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cycleWheelText;

  private CycleWheelViewLayoutTwoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cycleWheelText) {
    this.rootView = rootView;
    this.cycleWheelText = cycleWheelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CycleWheelViewLayoutTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CycleWheelViewLayoutTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.cycle_wheel_view_layout_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CycleWheelViewLayoutTwoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    // With only one lookup, the error path can only name cycle_wheel_text.
    missingId: {
      id = R.id.cycle_wheel_text;
      TextView cycleWheelText = ViewBindings.findChildViewById(rootView, id);
      if (cycleWheelText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new CycleWheelViewLayoutTwoBinding((RelativeLayout) rootView, cycleWheelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
