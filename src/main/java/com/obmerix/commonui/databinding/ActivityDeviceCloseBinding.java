/*
 * Gives typed access to the views of the activity_device_close layout. Both inflate overloads end
 * in bind, which looks up three required child ids in a fixed order and builds the binding only
 * when all three are found. Otherwise it throws, naming the first id that is missing. Every field
 * is final and set once in the private constructor, so each instance holds views from the single
 * root that was passed to bind.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.slide.SlideToggleView;

public final class ActivityDeviceCloseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceCloseRight;

  @NonNull
  public final LinearLayout shutDownSuccessfully;

  @NonNull
  public final SlideToggleView slideToggleView;

  /**
   * Private, so bind is the only way to get an instance, and the views it receives have already
   * been checked to be non-null.
   */
  private ActivityDeviceCloseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceCloseRight, @NonNull LinearLayout shutDownSuccessfully,
      @NonNull SlideToggleView slideToggleView) {
    this.rootView = rootView;
    this.deviceCloseRight = deviceCloseRight;
    this.shutDownSuccessfully = shutDownSuccessfully;
    this.slideToggleView = slideToggleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceCloseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root is inflated without parent layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it. Attaching
    // is done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceCloseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.device_close_right;
      ImageView deviceCloseRight = ViewBindings.findChildViewById(rootView, id);
      if (deviceCloseRight == null) {
        break missingId;
      }

      id = R.id.shut_down_successfully;
      LinearLayout shutDownSuccessfully = ViewBindings.findChildViewById(rootView, id);
      if (shutDownSuccessfully == null) {
        break missingId;
      }

      id = R.id.slideToggleView;
      SlideToggleView slideToggleView = ViewBindings.findChildViewById(rootView, id);
      if (slideToggleView == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityDeviceCloseBinding((LinearLayout) rootView, deviceCloseRight,
          shutDownSuccessfully, slideToggleView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
