/*
 * Holds typed, final references to the account permission layout: a LinearLayout root with ten
 * required child views, among them four numbered ivChecked/tvContent pairs. inflate creates the
 * tree from R.layout.activity_account_permission and passes it to bind. bind finds each child by
 * id and only then calls the private constructor, so no binding holds a null view.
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

public final class ActivityAccountPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activityAccountPermissionNewBtn;

  @NonNull
  public final ImageView ivChecked1;

  @NonNull
  public final ImageView ivChecked2;

  @NonNull
  public final ImageView ivChecked3;

  @NonNull
  public final ImageView ivChecked4;

  @NonNull
  public final LinearLayout nicknameLayout;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvContent4;

  /**
   * Reached only from bind after all ten lookups succeed; it stores the views and does no checking
   * of its own.
   */
  private ActivityAccountPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityAccountPermissionNewBtn, @NonNull ImageView ivChecked1,
      @NonNull ImageView ivChecked2, @NonNull ImageView ivChecked3, @NonNull ImageView ivChecked4,
      @NonNull LinearLayout nicknameLayout, @NonNull TextView tvContent1,
      @NonNull TextView tvContent2, @NonNull TextView tvContent3, @NonNull TextView tvContent4) {
    this.rootView = rootView;
    this.activityAccountPermissionNewBtn = activityAccountPermissionNewBtn;
    this.ivChecked1 = ivChecked1;
    this.ivChecked2 = ivChecked2;
    this.ivChecked3 = ivChecked3;
    this.ivChecked4 = ivChecked4;
    this.nicknameLayout = nicknameLayout;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContent4 = tvContent4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is free-standing and its
    // layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind; parent,
    // when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_account_permission, parent, false);
    // parent must be non-null here, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountPermissionBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on a break it is the id of the missing view.
    int id;
    // A null from any lookup jumps past the return to the exception; checks run in field order,
    // starting with activity_account_permission_new_btn, and stop at the first miss.
    missingId: {
      id = R.id.activity_account_permission_new_btn;
      Button activityAccountPermissionNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (activityAccountPermissionNewBtn == null) {
        break missingId;
      }

      id = R.id.iv_checked_1;
      ImageView ivChecked1 = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked1 == null) {
        break missingId;
      }

      id = R.id.iv_checked_2;
      ImageView ivChecked2 = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked2 == null) {
        break missingId;
      }

      id = R.id.iv_checked_3;
      ImageView ivChecked3 = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked3 == null) {
        break missingId;
      }

      id = R.id.iv_checked_4;
      ImageView ivChecked4 = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked4 == null) {
        break missingId;
      }

      id = R.id.nickname_layout;
      LinearLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.tv_content_1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content_2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_content_3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tv_content_4;
      TextView tvContent4 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent4 == null) {
        break missingId;
      }

      // Throws ClassCastException, outside the missing-id path, if the root is not a LinearLayout.
      return new ActivityAccountPermissionBinding((LinearLayout) rootView,
          activityAccountPermissionNewBtn, ivChecked1, ivChecked2, ivChecked3, ivChecked4,
          nicknameLayout, tvContent1, tvContent2, tvContent3, tvContent4);
    }
    // Resolves the id to its resource name for the message; an id unknown to these resources makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
