/*
 * Binds the profile input layout to typed view references. The inflate overloads inflate
 * R.layout.activity_profile_input and pass its root to bind, which finds ten descendant views by
 * id and builds an instance through the private constructor. The layout holds two entry fields,
 * edittext and againEdittext, each with its own row layout and show button, all looked up
 * separately. A missing view makes bind throw a NullPointerException naming the first absent id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityProfileInputBinding implements ViewBinding {
  /**
   * Root view, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText againEdittext;

  @NonNull
  public final LinearLayout againLayout;

  @NonNull
  public final ImageView againShowBtn;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final EditText edittext;

  @NonNull
  public final View pwdStatusBar;

  @NonNull
  public final ImageView showBtn;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only by bind after all ten lookups have produced non-null views.
   */
  private ActivityProfileInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText againEdittext, @NonNull LinearLayout againLayout,
      @NonNull ImageView againShowBtn, @NonNull LinearLayout backLayout, @NonNull Button btnNext,
      @NonNull LinearLayout editLayout, @NonNull EditText edittext, @NonNull View pwdStatusBar,
      @NonNull ImageView showBtn, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.againEdittext = againEdittext;
    this.againLayout = againLayout;
    this.againShowBtn = againShowBtn;
    this.backLayout = backLayout;
    this.btnNext = btnNext;
    this.editLayout = editLayout;
    this.edittext = edittext;
    this.pwdStatusBar = pwdStatusBar;
    this.showBtn = showBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static ActivityProfileInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching lets inflate return this layout's own root; parent only supplies layout
    // params. A true attachToParent then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_profile_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried in the order below and only the first missing one is reported; with
   * again_edittext and edittext both absent, the message names again_edittext. A view of the wrong
   * class under a listed id throws ClassCastException instead.
   */
  @NonNull
  public static ActivityProfileInputBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.again_edittext;
      EditText againEdittext = ViewBindings.findChildViewById(rootView, id);
      if (againEdittext == null) {
        break missingId;
      }

      id = R.id.again_layout;
      LinearLayout againLayout = ViewBindings.findChildViewById(rootView, id);
      if (againLayout == null) {
        break missingId;
      }

      id = R.id.again_show_btn;
      ImageView againShowBtn = ViewBindings.findChildViewById(rootView, id);
      if (againShowBtn == null) {
        break missingId;
      }

      id = R.id.back_layout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.pwd_status_bar;
      View pwdStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (pwdStatusBar == null) {
        break missingId;
      }

      id = R.id.show_btn;
      ImageView showBtn = ViewBindings.findChildViewById(rootView, id);
      if (showBtn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityProfileInputBinding((LinearLayout) rootView, againEdittext, againLayout,
          againShowBtn, backLayout, btnNext, editLayout, edittext, pwdStatusBar, showBtn, tvTitle);
    }
    // Reached only through a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, "com.obmerix.commonui:id/show_btn" when show_btn is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
