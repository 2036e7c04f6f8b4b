/*
 * Exposes the sixteen required child views of the activity_fill_in_data_new layout as final typed
 * fields under a LinearLayout root. Both inflate overloads build the tree from the layout resource
 * and pass it to bind. bind looks up every id in a fixed order and returns a binding only when
 * every view is present. At the first absent view it stops and throws a NullPointerException
 * carrying that id's resource name, so a caller learns of only one missing view per call.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFillInDataNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final EditText etNickname;

  /**
   * Declared as plain View, so bind does not require any specific view class under
   * fill_in_data_status_bar.
   */
  @NonNull
  public final View fillInDataStatusBar;

  @NonNull
  public final FrameLayout flHead;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivLanguageArrow;

  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRegion;

  /**
   * Private, so every instance comes from bind after all sixteen views have been found non-null.
   */
  private ActivityFillInDataNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backLayout, @NonNull LinearLayout birthdayLayout,
      @NonNull Button btnComplete, @NonNull EditText etNickname,
      @NonNull View fillInDataStatusBar, @NonNull FrameLayout flHead,
      @NonNull LinearLayout genderLayout, @NonNull ImageView ivHead,
      @NonNull ImageView ivLanguageArrow, @NonNull LinearLayout layoutLanguage,
      @NonNull TextView tvBirthday, @NonNull TextView tvEmail, @NonNull TextView tvGender,
      @NonNull TextView tvLanguage, @NonNull TextView tvPhone, @NonNull TextView tvRegion) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.birthdayLayout = birthdayLayout;
    this.btnComplete = btnComplete;
    this.etNickname = etNickname;
    this.fillInDataStatusBar = fillInDataStatusBar;
    this.flHead = flHead;
    this.genderLayout = genderLayout;
    this.ivHead = ivHead;
    this.ivLanguageArrow = ivLanguageArrow;
    this.layoutLanguage = layoutLanguage;
    this.tvBirthday = tvBirthday;
    this.tvEmail = tvEmail;
    this.tvGender = tvGender;
    this.tvLanguage = tvLanguage;
    this.tvPhone = tvPhone;
    this.tvRegion = tvRegion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view originally given to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityFillInDataNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFillInDataNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView below does that when requested, and it needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.activity_fill_in_data_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFillInDataNewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Ids are resolved in the order written below. If btn_complete and tv_region were both absent,
    // the reported name would be btn_complete, since its break is reached first.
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

      id = R.id.btn_complete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.fill_in_data_status_bar;
      // Only existence is checked here, since the expected type is plain View.
      View fillInDataStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fillInDataStatusBar == null) {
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

      id = R.id.iv_language_arrow;
      ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageArrow == null) {
        break missingId;
      }

      id = R.id.layout_language;
      LinearLayout layoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguage == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      // All sixteen lookups succeeded. The cast needs the view passed to bind to be a
      // LinearLayout, or a ClassCastException is thrown.
      return new ActivityFillInDataNewBinding((LinearLayout) rootView, backLayout, birthdayLayout,
          btnComplete, etNickname, fillInDataStatusBar, flHead, genderLayout, ivHead,
          ivLanguageArrow, layoutLanguage, tvBirthday, tvEmail, tvGender, tvLanguage, tvPhone,
          tvRegion);
    }
    // Runs only after a break. getResourceName converts the id of the failed lookup into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
