/*
 * Binds the connect_request_dialog_layout, a FrameLayout root with a button, an image and three
 * text views, to typed fields. Both inflate overloads inflate that layout and hand its root to
 * bind. bind finds the five children by ID in a fixed order and builds the binding only when none
 * is null. The first missing view ends the search and raises an exception carrying its resource
 * name.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class ConnectRequestDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContentTwo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way in is bind, after all five lookups succeed.
   */
  private ConnectRequestDialogLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageView ivLoading, @NonNull TextView tvContent,
      @NonNull TextView tvContentTwo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ivLoading = ivLoading;
    this.tvContent = tvContent;
    this.tvContentTwo = tvContentTwo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectRequestDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectRequestDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root, then added to parent
    // separately when asked. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.connect_request_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectRequestDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content_two;
      TextView tvContentTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTwo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting needs a FrameLayout root; a different root type fails with a cast error rather
      // than the missing-view message.
      return new ConnectRequestDialogLayoutBinding((FrameLayout) rootView, btnCancel, ivLoading,
          tvContent, tvContentTwo, tvTitle);
    }
    // For example, if tv_content_two is absent, id is R.id.tv_content_two here and tv_title is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
