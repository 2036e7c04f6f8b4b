/*
 * Holds typed, final references to the views of the about screen layout, whose root is a
 * ScrollView. Both inflate overloads build the tree from R.layout.activity_about and pass it to
 * bind. bind looks up thirteen child views by id in a fixed order and gives them, with the root,
 * to the private constructor. A binding therefore exists only when every required view was found;
 * otherwise bind throws instead of returning a partial object.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Top view of the layout, exposed only through getRoot; it is the same object bind received.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout aboutCheckContainer;

  @NonNull
  public final ImageView activityAboutIvShareQr;

  @NonNull
  public final Button btnSaveImage;

  @NonNull
  public final Button btnShareFriends;

  @NonNull
  public final Button btnUpdateNow;

  @NonNull
  public final CardView haveNewVersionLayout;

  @NonNull
  public final TextView newVersionTv;

  @NonNull
  public final TextView privacyPolicyDetailsTv;

  @NonNull
  public final TextView tvAboutCompany;

  @NonNull
  public final TextView tvAboutWeb;

  @NonNull
  public final TextView updateContentTv;

  @NonNull
  public final TextView userAgreementDetailsTv;

  @NonNull
  public final TextView versionTv;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private ActivityAboutBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout aboutCheckContainer, @NonNull ImageView activityAboutIvShareQr,
      @NonNull Button btnSaveImage, @NonNull Button btnShareFriends, @NonNull Button btnUpdateNow,
      @NonNull CardView haveNewVersionLayout, @NonNull TextView newVersionTv,
      @NonNull TextView privacyPolicyDetailsTv, @NonNull TextView tvAboutCompany,
      @NonNull TextView tvAboutWeb, @NonNull TextView updateContentTv,
      @NonNull TextView userAgreementDetailsTv, @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.aboutCheckContainer = aboutCheckContainer;
    this.activityAboutIvShareQr = activityAboutIvShareQr;
    this.btnSaveImage = btnSaveImage;
    this.btnShareFriends = btnShareFriends;
    this.btnUpdateNow = btnUpdateNow;
    this.haveNewVersionLayout = haveNewVersionLayout;
    this.newVersionTv = newVersionTv;
    this.privacyPolicyDetailsTv = privacyPolicyDetailsTv;
    this.tvAboutCompany = tvAboutCompany;
    this.tvAboutWeb = tvAboutWeb;
    this.updateContentTv = updateContentTv;
    this.userAgreementDetailsTv = userAgreementDetailsTv;
    this.versionTv = versionTv;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers get the concrete root without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params and the view
    // is not attached; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated view itself rather than the parent,
    // which is what bind needs; parent is still passed so layout params can be made for the root.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this block to the error path, and only a run with no nulls
    // reaches the return; because lookups run in the order written, only the first missing view is
    // reported.
    missingId: {
      id = R.id.about_check_container;
      FrameLayout aboutCheckContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutCheckContainer == null) {
        break missingId;
      }

      id = R.id.activity_about_iv_share_qr;
      ImageView activityAboutIvShareQr = ViewBindings.findChildViewById(rootView, id);
      if (activityAboutIvShareQr == null) {
        break missingId;
      }

      id = R.id.btn_save_image;
      Button btnSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImage == null) {
        break missingId;
      }

      id = R.id.btn_share_friends;
      Button btnShareFriends = ViewBindings.findChildViewById(rootView, id);
      if (btnShareFriends == null) {
        break missingId;
      }

      id = R.id.btn_update_now;
      Button btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateNow == null) {
        break missingId;
      }

      id = R.id.have_new_version_layout;
      CardView haveNewVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (haveNewVersionLayout == null) {
        break missingId;
      }

      id = R.id.new_version_tv;
      TextView newVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (newVersionTv == null) {
        break missingId;
      }

      id = R.id.privacy_policy_details_tv;
      TextView privacyPolicyDetailsTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyDetailsTv == null) {
        break missingId;
      }

      id = R.id.tv_about_company;
      TextView tvAboutCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutCompany == null) {
        break missingId;
      }

      id = R.id.tv_about_web;
      TextView tvAboutWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutWeb == null) {
        break missingId;
      }

      id = R.id.update_content_tv;
      TextView updateContentTv = ViewBindings.findChildViewById(rootView, id);
      if (updateContentTv == null) {
        break missingId;
      }

      id = R.id.user_agreement_details_tv;
      TextView userAgreementDetailsTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementDetailsTv == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView; that failure does not
      // go through the missing-id path.
      return new ActivityAboutBinding((ScrollView) rootView, aboutCheckContainer,
          activityAboutIvShareQr, btnSaveImage, btnShareFriends, btnUpdateNow,
          haveNewVersionLayout, newVersionTv, privacyPolicyDetailsTv, tvAboutCompany, tvAboutWeb,
          updateContentTv, userAgreementDetailsTv, versionTv);
    }
    // getResourceName gives the id as a package:type/name string for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads end in bind, so they throw this too when the layout lacks a required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
