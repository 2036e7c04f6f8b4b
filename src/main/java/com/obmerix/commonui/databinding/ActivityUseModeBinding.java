/*
 * Binds the activity_use_mode layout, giving typed final fields for its LinearLayout root and four
 * children: two LinearLayouts, each paired by name with an ImageView. inflate leads to bind, which
 * resolves the four ids in order. It either returns the populated binding or throws naming the
 * first missing id.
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

public final class ActivityUseModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView useModeLockIv;

  @NonNull
  public final LinearLayout useModeLockLl;

  @NonNull
  public final ImageView useModeShareIv;

  @NonNull
  public final LinearLayout useModeShareLl;

  private ActivityUseModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView useModeLockIv,
      @NonNull LinearLayout useModeLockLl, @NonNull ImageView useModeShareIv,
      @NonNull LinearLayout useModeShareLl) {
    this.rootView = rootView;
    this.useModeLockIv = useModeLockIv;
    this.useModeLockLl = useModeLockLl;
    this.useModeShareIv = useModeShareIv;
    this.useModeShareLl = useModeShareLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUseModeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUseModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the addView below controls attaching; a given parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_use_mode, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUseModeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.use_mode_lock_iv;
      // The found view is cast to ImageView, so the layout's view with this id must be an
      // ImageView or a subclass of it.
      ImageView useModeLockIv = ViewBindings.findChildViewById(rootView, id);
      if (useModeLockIv == null) {
        break missingId;
      }

      id = R.id.use_mode_lock_ll;
      LinearLayout useModeLockLl = ViewBindings.findChildViewById(rootView, id);
      if (useModeLockLl == null) {
        break missingId;
      }

      id = R.id.use_mode_share_iv;
      ImageView useModeShareIv = ViewBindings.findChildViewById(rootView, id);
      if (useModeShareIv == null) {
        break missingId;
      }

      id = R.id.use_mode_share_ll;
      LinearLayout useModeShareLl = ViewBindings.findChildViewById(rootView, id);
      if (useModeShareLl == null) {
        break missingId;
      }

      // The layout's top view must be a LinearLayout for this cast.
      return new ActivityUseModeBinding((LinearLayout) rootView, useModeLockIv, useModeLockLl,
          useModeShareIv, useModeShareLl);
    }
    // If use_mode_share_iv is missing, the two lock views were found first and the message names
    // use_mode_share_iv; use_mode_share_ll is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
