/*
 * Binds the dialog_change_avatar layout, a FrameLayout root with three text views, to typed
 * fields. The inflate overloads inflate that layout and pass its root to bind. bind looks up the
 * three children in order and throws with the resource name of the first one missing.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class DialogChangeAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView albumBtn;

  @NonNull
  public final TextView cameraBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so every instance comes from bind after all three lookups returned non-null views.
   */
  private DialogChangeAvatarBinding(@NonNull FrameLayout rootView, @NonNull TextView albumBtn,
      @NonNull TextView cameraBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.albumBtn = albumBtn;
    this.cameraBtn = cameraBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root; a true attachToParent
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.dialog_change_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeAvatarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      id = R.id.album_btn;
      TextView albumBtn = ViewBindings.findChildViewById(rootView, id);
      if (albumBtn == null) {
        break missingId;
      }

      id = R.id.camera_btn;
      TextView cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new DialogChangeAvatarBinding((FrameLayout) rootView, albumBtn, cameraBtn, titleTv);
    }
    // If album_btn is absent, the search stops at once and the message names album_btn without
    // checking camera_btn or title_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
