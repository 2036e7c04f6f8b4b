/*
 * Binds the phone input layout to typed view references. The inflate overloads inflate
 * R.layout.activity_phone_input and hand its root to bind, which finds thirteen descendant views
 * by id and passes them to the private constructor. Because bind is the only route to an instance,
 * every public field is non-null and belongs to the same view tree as getRoot. If any lookup
 * fails, bind throws a NullPointerException naming the first missing id instead of returning a
 * partial binding.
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

public final class ActivityPhoneInputBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView agreementCheckImg;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final ImageView areaImg;

  @NonNull
  public final LinearLayout areaSelectLayout;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final EditText edittext;

  @NonNull
  public final LinearLayout layoutCountry;

  @NonNull
  public final View phoneStatusBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind once all thirteen lookups have succeeded.
   */
  private ActivityPhoneInputBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView agreementCheckImg, @NonNull LinearLayout agreementLayout,
      @NonNull TextView agreementText, @NonNull ImageView areaImg,
      @NonNull LinearLayout areaSelectLayout, @NonNull LinearLayout backLayout,
      @NonNull Button btnNext, @NonNull TextView countryTv, @NonNull LinearLayout editLayout,
      @NonNull EditText edittext, @NonNull LinearLayout layoutCountry,
      @NonNull View phoneStatusBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.agreementCheckImg = agreementCheckImg;
    this.agreementLayout = agreementLayout;
    this.agreementText = agreementText;
    this.areaImg = areaImg;
    this.areaSelectLayout = areaSelectLayout;
    this.backLayout = backLayout;
    this.btnNext = btnNext;
    this.countryTv = countryTv;
    this.editLayout = editLayout;
    this.edittext = edittext;
    this.layoutCountry = layoutCountry;
    this.phoneStatusBar = phoneStatusBar;
    this.tvTitle = tvTitle;
  }

  /**
   * The return type is narrowed to LinearLayout, the class bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns this layout's root instead of parent; parent,
    // when given, only supplies layout params. Attaching afterwards through addView means
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below and the first null result ends the search, so with both
   * agreement_text and edittext absent the exception names agreement_text. Each typed local also
   * requires the found view to be of that class, otherwise a ClassCastException is thrown.
   */
  @NonNull
  public static ActivityPhoneInputBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Leaving the block by break bypasses the return, so the code after it runs only when some
    // view was not found.
    missingId: {
      id = R.id.agreement_check_img;
      ImageView agreementCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckImg == null) {
        break missingId;
      }

      id = R.id.agreement_layout;
      LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.agreement_text;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.area_img;
      ImageView areaImg = ViewBindings.findChildViewById(rootView, id);
      if (areaImg == null) {
        break missingId;
      }

      id = R.id.area_select_layout;
      LinearLayout areaSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (areaSelectLayout == null) {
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

      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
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

      id = R.id.layout_country;
      LinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.phone_status_bar;
      View phoneStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (phoneStatusBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class fails at this cast with a
      // ClassCastException.
      return new ActivityPhoneInputBinding((LinearLayout) rootView, agreementCheckImg,
          agreementLayout, agreementText, areaImg, areaSelectLayout, backLayout, btnNext, countryTv,
          editLayout, edittext, layoutCountry, phoneStatusBar, tvTitle);
    }
    // id here is the first id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying the resource name, for example
    // "com.obmerix.commonui:id/edittext".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
