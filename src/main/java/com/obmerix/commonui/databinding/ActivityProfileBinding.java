/*
 * Binds the profile screen's layout to typed view references, one field per view the screen code
 * reaches. The inflate overloads build the tree from R.layout.activity_profile and pass its root
 * to bind, which looks up seventeen descendant views by id and hands them to the private
 * constructor. Several fields pair a row layout with the text view inside it, such as
 * countryLayout and countryTv; each is found by its own id search, so how the rows are nested does
 * not matter. Any missing view makes bind throw a NullPointerException naming the first such id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the layout's outer view is a ScrollView, so the content scrolls as
   * one piece.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatarImg;

  @NonNull
  public final LinearLayout btnCancelAccount;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final LinearLayout countryLayout;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final LinearLayout dateOfBirthLayout;

  @NonNull
  public final TextView dateOfBirthTv;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextView genderTv;

  @NonNull
  public final LinearLayout nicknameLayout;

  @NonNull
  public final TextView nicknameTv;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final View phoneNumberLine;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final LinearLayout pwdLayout;

  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull ImageView avatarImg,
      @NonNull LinearLayout btnCancelAccount, @NonNull Button btnComplete,
      @NonNull LinearLayout countryLayout, @NonNull TextView countryTv,
      @NonNull LinearLayout dateOfBirthLayout, @NonNull TextView dateOfBirthTv,
      @NonNull LinearLayout emailLayout, @NonNull TextView emailTv,
      @NonNull LinearLayout genderLayout, @NonNull TextView genderTv,
      @NonNull LinearLayout nicknameLayout, @NonNull TextView nicknameTv,
      @NonNull LinearLayout phoneLayout, @NonNull View phoneNumberLine, @NonNull TextView phoneTv,
      @NonNull LinearLayout pwdLayout) {
    this.rootView = rootView;
    this.avatarImg = avatarImg;
    this.btnCancelAccount = btnCancelAccount;
    this.btnComplete = btnComplete;
    this.countryLayout = countryLayout;
    this.countryTv = countryTv;
    this.dateOfBirthLayout = dateOfBirthLayout;
    this.dateOfBirthTv = dateOfBirthTv;
    this.emailLayout = emailLayout;
    this.emailTv = emailTv;
    this.genderLayout = genderLayout;
    this.genderTv = genderTv;
    this.nicknameLayout = nicknameLayout;
    this.nicknameTv = nicknameTv;
    this.phoneLayout = phoneLayout;
    this.phoneNumberLine = phoneNumberLine;
    this.phoneTv = phoneTv;
    this.pwdLayout = pwdLayout;
  }

  /**
   * Exposes the root as ScrollView, the same class bind casts it to.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is unattached and
   * has no layout params from a container.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false as the last argument LayoutInflater returns the layout's root, not parent, and
    // parent is used only to generate layout params. The manual addView afterwards means a true
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run top to bottom in the order below and the first failure ends them, so one
   * exception names one id: if email_tv and phone_tv were both missing, the message would name
   * email_tv. A view with the expected id but a different class fails the typed assignment with
   * ClassCastException.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Every break exits this block past the return, leaving id set to the lookup that failed for
    // the message below.
    missingId: {
      id = R.id.avatar_img;
      ImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      id = R.id.btn_cancel_account;
      LinearLayout btnCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAccount == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.country_layout;
      LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      id = R.id.date_of_birth_layout;
      LinearLayout dateOfBirthLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirthLayout == null) {
        break missingId;
      }

      id = R.id.date_of_birth_tv;
      TextView dateOfBirthTv = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirthTv == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.gender_tv;
      TextView genderTv = ViewBindings.findChildViewById(rootView, id);
      if (genderTv == null) {
        break missingId;
      }

      id = R.id.nickname_layout;
      LinearLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.nickname_tv;
      TextView nicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTv == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_number_line;
      View phoneNumberLine = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLine == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.pwd_layout;
      LinearLayout pwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdLayout == null) {
        break missingId;
      }

      // Requires the layout root to be a ScrollView; another root class throws ClassCastException
      // here even though all lookups succeeded.
      return new ActivityProfileBinding((ScrollView) rootView, avatarImg, btnCancelAccount,
          btnComplete, countryLayout, countryTv, dateOfBirthLayout, dateOfBirthTv, emailLayout,
          emailTv, genderLayout, genderTv, nicknameLayout, nicknameTv, phoneLayout, phoneNumberLine,
          phoneTv, pwdLayout);
    }
    // Converts the integer id into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, for example
    // "com.obmerix.commonui:id/pwd_layout".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
