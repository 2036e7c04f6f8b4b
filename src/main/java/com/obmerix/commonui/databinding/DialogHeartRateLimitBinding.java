/*
 * Inflates or wraps the dialog_heart_rate_limit layout and holds its FrameLayout root and three
 * required child views in final fields. Both inflate overloads end in bind, the only code that
 * builds an instance. bind looks up each id under the root in a fixed order and throws, naming the
 * first absent id, unless all three are found.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.CycleWheelView;

public final class DialogHeartRateLimitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final CycleWheelView wheelHeartRate;

  private DialogHeartRateLimitBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull CycleWheelView wheelHeartRate) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.wheelHeartRate = wheelHeartRate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeartRateLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeartRateLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its LayoutParams apply to the root. Attaching is always left to
    // addView below, so the inflater hands back the layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_heart_rate_limit, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeartRateLimitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.wheelHeartRate;
      CycleWheelView wheelHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (wheelHeartRate == null) {
        break missingId;
      }

      return new DialogHeartRateLimitBinding((FrameLayout) rootView, btnCancel, btnConfirm,
          wheelHeartRate);
    }
    // Reached only by a break, so id holds the first failed lookup: if btnConfirm and
    // wheelHeartRate are both absent, the message names btnConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
