/*
 * Binds the activity_revise layout to typed references to a TextView, a Button, an ImageView and
 * three LinearLayouts under a LinearLayout root. Both inflate overloads create the tree and
 * delegate to bind. bind resolves the six children in declaration order and either builds the
 * instance or throws, naming the first absent ID.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityReviseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityReviseValue;

  @NonNull
  public final Button btnRevise;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutStepOne;

  @NonNull
  public final LinearLayout layoutStepSuccess;

  @NonNull
  public final LinearLayout layoutStepTwo;

  private ActivityReviseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityReviseValue, @NonNull Button btnRevise, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutStepOne, @NonNull LinearLayout layoutStepSuccess,
      @NonNull LinearLayout layoutStepTwo) {
    this.rootView = rootView;
    this.activityReviseValue = activityReviseValue;
    this.btnRevise = btnRevise;
    this.ivClose = ivClose;
    this.layoutStepOne = layoutStepOne;
    this.layoutStepSuccess = layoutStepSuccess;
    this.layoutStepTwo = layoutStepTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving it to the caller to add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fixed false keeps inflate returning the layout root, which bind expects, whether or not
    // the caller asked to attach.
    View root = inflater.inflate(R.layout.activity_revise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the ID before searching, so a break leaves id on the failed lookup.
      // ViewBindings searches the root's descendants and returns null when no view beneath it has
      // the ID.
      id = R.id.activityReviseValue;
      TextView activityReviseValue = ViewBindings.findChildViewById(rootView, id);
      if (activityReviseValue == null) {
        break missingId;
      }

      id = R.id.btn_revise;
      Button btnRevise = ViewBindings.findChildViewById(rootView, id);
      if (btnRevise == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_step_one;
      LinearLayout layoutStepOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepOne == null) {
        break missingId;
      }

      id = R.id.layout_step_success;
      LinearLayout layoutStepSuccess = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepSuccess == null) {
        break missingId;
      }

      id = R.id.layout_step_two;
      LinearLayout layoutStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepTwo == null) {
        break missingId;
      }

      // Only reached with all six views non-null. A root that is not a LinearLayout fails the cast
      // with ClassCastException.
      return new ActivityReviseBinding((LinearLayout) rootView, activityReviseValue, btnRevise,
          ivClose, layoutStepOne, layoutStepSuccess, layoutStepTwo);
    }
    // getResourceName turns the integer ID into its full resource name for the message, so a
    // missing btn_revise is reported by that entry rather than by a number. An ID with no name
    // makes it throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
