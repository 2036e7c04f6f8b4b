/*
 * Binds the as_debugging layout, a LinearLayout root with a Button, an ImageView and three
 * TextViews. bind finds each by id in field order and throws on the first one missing. Both
 * inflate overloads inflate R.layout.activity_as_debugging and finish in bind, so they share that
 * failure.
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

public final class ActivityAsDebuggingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionBtn;

  @NonNull
  public final TextView arrowIv;

  @NonNull
  public final TextView instructionTv;

  @NonNull
  public final ImageView statusIv;

  @NonNull
  public final TextView statusTv;

  /**
   * Private; bind is its only caller and passes views it has already checked for null.
   */
  private ActivityAsDebuggingBinding(@NonNull LinearLayout rootView, @NonNull Button actionBtn,
      @NonNull TextView arrowIv, @NonNull TextView instructionTv, @NonNull ImageView statusIv,
      @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.arrowIv = arrowIv;
    this.instructionTv = instructionTv;
    this.statusIv = statusIv;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsDebuggingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and its layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself; passing
    // parent still lets layout params be created for it.
    View root = inflater.inflate(R.layout.activity_as_debugging, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsDebuggingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These ids use camelCase names, so the exception message shows them in that form, for
      // example ending in actionBtn.
      id = R.id.actionBtn;
      Button actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.arrowIv;
      TextView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.instructionTv;
      TextView instructionTv = ViewBindings.findChildViewById(rootView, id);
      if (instructionTv == null) {
        break missingId;
      }

      id = R.id.statusIv;
      ImageView statusIv = ViewBindings.findChildViewById(rootView, id);
      if (statusIv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, which bypasses the missing-id
      // message.
      return new ActivityAsDebuggingBinding((LinearLayout) rootView, actionBtn, arrowIv,
          instructionTv, statusIv, statusTv);
    }
    // id here is the lookup that failed; getResourceName throws Resources.NotFoundException if it
    // cannot resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
