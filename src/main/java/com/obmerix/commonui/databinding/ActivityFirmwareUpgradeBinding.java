/*
 * Binds a view tree from the activity_firmware_upgrade layout to twelve typed final fields, one
 * per required child id, keeping the root for getRoot. Both inflate overloads end in bind, which
 * can also be called on an existing tree. bind checks the ids in the order the fields are declared
 * and returns an instance only when all twelve are present; the first absent id stops the search
 * and is reported in a NullPointerException. progressView is an ArcView, a View subtype imported
 * from com.obmerix.commonutils.view, found the same way as the platform widgets.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.ArcView;

public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar activityFirmwareUpgradePb;

  public final TextView activityFirmwareUpgradeTips;

  public final TextView activityFirmwareUpgradeTvBar;

  public final Button btnDownloadUpdate;

  public final ImageView ivUpdateLogo;

  public final LinearLayout progressLayout;

  public final TextView progressTv;

  public final ArcView progressView;

  public final TextView tvCurrentVersionNumber;

  public final TextView tvDetails;

  public final TextView tvNewVersionNumber;

  public final TextView tvSize;

  private ActivityFirmwareUpgradeBinding(LinearLayout rootView,
      ProgressBar activityFirmwareUpgradePb, TextView activityFirmwareUpgradeTips,
      TextView activityFirmwareUpgradeTvBar, Button btnDownloadUpdate, ImageView ivUpdateLogo,
      LinearLayout progressLayout, TextView progressTv, ArcView progressView,
      TextView tvCurrentVersionNumber, TextView tvDetails, TextView tvNewVersionNumber,
      TextView tvSize) {
    this.rootView = rootView;
    this.activityFirmwareUpgradePb = activityFirmwareUpgradePb;
    this.activityFirmwareUpgradeTips = activityFirmwareUpgradeTips;
    this.activityFirmwareUpgradeTvBar = activityFirmwareUpgradeTvBar;
    this.btnDownloadUpdate = btnDownloadUpdate;
    this.ivUpdateLogo = ivUpdateLogo;
    this.progressLayout = progressLayout;
    this.progressTv = progressTv;
    this.progressView = progressView;
    this.tvCurrentVersionNumber = tvCurrentVersionNumber;
    this.tvDetails = tvDetails;
    this.tvNewVersionNumber = tvNewVersionNumber;
    this.tvSize = tvSize;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFirmwareUpgradeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFirmwareUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root while attachToRoot stays
    // false; the root is added by hand only when attachToParent is true, and that case needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFirmwareUpgradeBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id just tried; for
    // example, if progress_tv is missing, the first six lookups succeed, id holds R.id.progress_tv
    // at the break, and the exception names it. Later ids are never checked, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.activity_firmware_upgrade_pb;
      ProgressBar activityFirmwareUpgradePb = ViewBindings.findChildViewById(rootView, id);
      if (activityFirmwareUpgradePb == null) {
        break missingId;
      }

      id = R.id.activity_firmware_upgrade_tips;
      TextView activityFirmwareUpgradeTips = ViewBindings.findChildViewById(rootView, id);
      if (activityFirmwareUpgradeTips == null) {
        break missingId;
      }

      id = R.id.activity_firmware_upgrade_tv_bar;
      TextView activityFirmwareUpgradeTvBar = ViewBindings.findChildViewById(rootView, id);
      if (activityFirmwareUpgradeTvBar == null) {
        break missingId;
      }

      id = R.id.btn_download_update;
      Button btnDownloadUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadUpdate == null) {
        break missingId;
      }

      id = R.id.iv_update_logo;
      ImageView ivUpdateLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateLogo == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.progress_view;
      // findChildViewById returns whatever type the variable asks for, so a view with this id that
      // is not an ArcView fails here with ClassCastException rather than with the missing-view
      // error.
      ArcView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tv_current_version_number;
      TextView tvCurrentVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersionNumber == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_new_version_number;
      TextView tvNewVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionNumber == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityFirmwareUpgradeBinding((LinearLayout) rootView, activityFirmwareUpgradePb,
          activityFirmwareUpgradeTips, activityFirmwareUpgradeTvBar, btnDownloadUpdate,
          ivUpdateLogo, progressLayout, progressTv, progressView, tvCurrentVersionNumber, tvDetails,
          tvNewVersionNumber, tvSize);
    }
    // The resource name comes back in package:type/entry form, e.g. ending in id/tv_size when only
    // the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
