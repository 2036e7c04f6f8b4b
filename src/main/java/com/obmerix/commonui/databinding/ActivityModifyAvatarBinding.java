/*
 * Binds the activity_modify_avatar layout to typed fields; its LinearLayout root is also the
 * avatar container. inflate creates the tree and delegates to bind, which requires one child image
 * and otherwise throws, naming that image's id.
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

public final class ActivityModifyAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImg;

  @NonNull
  public final LinearLayout avatarLayout;

  /**
   * Private, so instances come only from bind, after the image lookup has succeeded.
   */
  private ActivityModifyAvatarBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImg,
      @NonNull LinearLayout avatarLayout) {
    this.rootView = rootView;
    this.avatarImg = avatarImg;
    this.avatarLayout = avatarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; the explicit addView below is what attaches it, and only
    // when attachToParent is set.
    View root = inflater.inflate(R.layout.activity_modify_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyAvatarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.avatar_img;
      ImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      // findChildViewById searches only beneath the root, so the avatar layout, being the root
      // itself, is taken by casting rootView rather than looked up. avatarLayout and rootView
      // therefore hold the same object.
      LinearLayout avatarLayout = (LinearLayout) rootView;

      return new ActivityModifyAvatarBinding((LinearLayout) rootView, avatarImg, avatarLayout);
    }
    // avatar_img is the only lookup that can break out, so whenever this line runs, id equals
    // R.id.avatar_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
