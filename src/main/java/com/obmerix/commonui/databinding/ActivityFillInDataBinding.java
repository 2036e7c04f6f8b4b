/*
 * Gives typed, final references to the fourteen required child views of the activity_fill_in_data
 * layout: layouts, a button, an edit field, image buttons, text views and a plain status bar view.
 * inflate creates the tree from the resource and sends its root to bind. bind finds each view by
 * id in a fixed order and builds the binding only when all fourteen are present. When one is
 * absent, the lookups stop and a NullPointerException reports that view's resource name, so the
 * first missing id in lookup order is the one shown.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFillInDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final FrameLayout flHead;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageButton ivVisible2;

  @NonNull
  public final ImageButton ivVisible3;

  /**
   * Declared as plain View, so bind accepts a view of any class under status_bar.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind, which passes views that are all
   * known to be non-null.
   */
  private ActivityFillInDataBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backLayout, @NonNull LinearLayout birthdayLayout,
      @NonNull Button btnSubmit, @NonNull LinearLayout editLayout, @NonNull EditText etNickname,
      @NonNull FrameLayout flHead, @NonNull LinearLayout genderLayout, @NonNull ImageView ivHead,
      @NonNull ImageButton ivVisible2, @NonNull ImageButton ivVisible3, @NonNull View statusBar,
      @NonNull TextView tvBirthday, @NonNull TextView tvGender, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.birthdayLayout = birthdayLayout;
    this.btnSubmit = btnSubmit;
    this.editLayout = editLayout;
    this.etNickname = etNickname;
    this.flHead = flHead;
    this.genderLayout = genderLayout;
    this.ivHead = ivHead;
    this.ivVisible2 = ivVisible2;
    this.ivVisible3 = ivVisible3;
    this.statusBar = statusBar;
    this.tvBirthday = tvBirthday;
    this.tvGender = tvGender;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same root view bind received, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityFillInDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFillInDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Attaching is done afterwards with addView,
    // which requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.activity_fill_in_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFillInDataBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Ids are checked in the order written below. If et_nickname and tv_title were both missing,
    // the message would name et_nickname, because its break comes first.
    missingId: {
      id = R.id.back_layout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      LinearLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.fl_head;
      FrameLayout flHead = ViewBindings.findChildViewById(rootView, id);
      if (flHead == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_visible2;
      ImageButton ivVisible2 = ViewBindings.findChildViewById(rootView, id);
      if (ivVisible2 == null) {
        break missingId;
      }

      id = R.id.iv_visible3;
      ImageButton ivVisible3 = ViewBindings.findChildViewById(rootView, id);
      if (ivVisible3 == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // Found as a plain View, so no particular view class is required for this id.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All fourteen lookups succeeded. The cast requires bind's argument to be a LinearLayout, or
      // it throws a ClassCastException.
      return new ActivityFillInDataBinding((LinearLayout) rootView, backLayout, birthdayLayout,
          btnSubmit, editLayout, etNickname, flHead, genderLayout, ivHead, ivVisible2, ivVisible3,
          statusBar, tvBirthday, tvGender, tvTitle);
    }
    // Reached only via a break. id still holds the failing id, which getResourceName turns into
    // its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
