/*
 * Gives typed access to the activity_password_input layout: ten required children under a
 * LinearLayout root, including two EditTexts, two ImageButtons, a Button, a TextView, three
 * LinearLayouts and one plain View. Both inflate overloads inflate the layout and then call bind.
 * bind looks up the children in alphabetical id order. The first absent child ends the scan with
 * an exception naming it; if all ten are found, they go with the root into the private
 * constructor. The fields are final and set once, so each binding stays tied to the single tree it
 * was created from.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityPasswordInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final LinearLayout editLayout2;

  @NonNull
  public final EditText edittext;

  @NonNull
  public final EditText edittext2;

  @NonNull
  public final ImageButton ivVisible;

  @NonNull
  public final ImageButton ivVisible2;

  /**
   * Typed as plain View, so any widget class under password_status_bar is accepted, and callers
   * get only View methods without a cast.
   */
  @NonNull
  public final View passwordStatusBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which has already confirmed all ten children.
   */
  private ActivityPasswordInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backLayout, @NonNull Button btnNext, @NonNull LinearLayout editLayout,
      @NonNull LinearLayout editLayout2, @NonNull EditText edittext, @NonNull EditText edittext2,
      @NonNull ImageButton ivVisible, @NonNull ImageButton ivVisible2,
      @NonNull View passwordStatusBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.btnNext = btnNext;
    this.editLayout = editLayout;
    this.editLayout2 = editLayout2;
    this.edittext = edittext;
    this.edittext2 = edittext2;
    this.ivVisible = ivVisible;
    this.ivVisible2 = ivVisible2;
    this.passwordStatusBar = passwordStatusBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must add getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the explicit addView below is what attaches the root, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordInputBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Each step reassigns id before looking it up. If back_layout and btn_next are found but
      // edit_layout is not, id holds R.id.edit_layout at the break, the message names it, and the
      // seven later lookups never run.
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

      id = R.id.edit_layout2;
      LinearLayout editLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (editLayout2 == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.edittext2;
      EditText edittext2 = ViewBindings.findChildViewById(rootView, id);
      if (edittext2 == null) {
        break missingId;
      }

      id = R.id.iv_visible;
      ImageButton ivVisible = ViewBindings.findChildViewById(rootView, id);
      if (ivVisible == null) {
        break missingId;
      }

      id = R.id.iv_visible2;
      ImageButton ivVisible2 = ViewBindings.findChildViewById(rootView, id);
      if (ivVisible2 == null) {
        break missingId;
      }

      // Any view class under this id satisfies the lookup, since the target type is View.
      id = R.id.password_status_bar;
      View passwordStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (passwordStatusBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityPasswordInputBinding((LinearLayout) rootView, backLayout, btnNext,
          editLayout, editLayout2, edittext, edittext2, ivVisible, ivVisible2, passwordStatusBar,
          tvTitle);
    }
    // Runs only after a break; getResourceName turns the failing integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
