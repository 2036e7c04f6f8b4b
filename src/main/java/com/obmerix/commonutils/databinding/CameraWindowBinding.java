/*
 * Binds the camera_window layout, a FrameLayout root with five buttons and a title text, to typed
 * fields. The inflate overloads inflate that layout and pass its root to bind. bind looks up the
 * buttons and the title by ID and throws on the first missing one with its resource name. One
 * field, popupButtonLayout, is not looked up at all but set to the root itself, so it and
 * getRoot() refer to the same view.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class CameraWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cameraBtn;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button fromLibraryBtn;

  /**
   * Same object as rootView; bind sets it from the root, not from a child lookup.
   */
  @NonNull
  public final FrameLayout popupButtonLayout;

  @NonNull
  public final Button shootBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final Button windowCancelBtn;

  private CameraWindowBinding(@NonNull FrameLayout rootView, @NonNull Button cameraBtn,
      @NonNull Button deleteBtn, @NonNull Button fromLibraryBtn,
      @NonNull FrameLayout popupButtonLayout, @NonNull Button shootBtn, @NonNull TextView titleTv,
      @NonNull Button windowCancelBtn) {
    this.rootView = rootView;
    this.cameraBtn = cameraBtn;
    this.deleteBtn = deleteBtn;
    this.fromLibraryBtn = fromLibraryBtn;
    this.popupButtonLayout = popupButtonLayout;
    this.shootBtn = shootBtn;
    this.titleTv = titleTv;
    this.windowCancelBtn = windowCancelBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_window, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraWindowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      id = R.id.camera_btn;
      Button cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.from_library_btn;
      Button fromLibraryBtn = ViewBindings.findChildViewById(rootView, id);
      if (fromLibraryBtn == null) {
        break missingId;
      }

      // Taken from the root with a cast instead of findChildViewById, which searches only the
      // root's children and their subtrees. So this step has no null check and cannot reach the
      // missing-view error.
      FrameLayout popupButtonLayout = (FrameLayout) rootView;

      id = R.id.shoot_btn;
      Button shootBtn = ViewBindings.findChildViewById(rootView, id);
      if (shootBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.window_cancel_btn;
      Button windowCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (windowCancelBtn == null) {
        break missingId;
      }

      return new CameraWindowBinding((FrameLayout) rootView, cameraBtn, deleteBtn, fromLibraryBtn,
          popupButtonLayout, shootBtn, titleTv, windowCancelBtn);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null. For
    // example, it holds shoot_btn when the three earlier buttons were found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
