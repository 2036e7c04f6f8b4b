/*
 * Holds the fragment_transmission_set layout: a LinearLayout root with twelve typed child
 * references, nine of them LinearLayouts plus two ImageViews, a TextView and a plain View. inflate
 * creates the view tree and passes it to bind. bind resolves each id in sequence and hands the
 * results to the private constructor. A missing id stops the sequence and surfaces as an exception
 * carrying that id's resource name.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

/**
 * Every field is set once in the constructor, and the constructor runs only after bind has found
 * each view, so none is ever null.
 */
public final class FragmentTransmissionSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSaleLayout;

  @NonNull
  public final LinearLayout deviceCloseLayout;

  @NonNull
  public final LinearLayout faultListLayout;

  @NonNull
  public final LinearLayout firmwareUpdateLayout;

  @NonNull
  public final LinearLayout firstAccessoriesLayout;

  @NonNull
  public final LinearLayout fragmentTransmissionSetHelp;

  @NonNull
  public final LinearLayout fragmentTransmissionSetPreference;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final LinearLayout speedModeLayout;

  /**
   * Declared as View, so it carries no widget-specific methods.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView titleText;

  /**
   * Reachable only from bind; the parameter order must line up with the call at the end of bind.
   */
  private FragmentTransmissionSetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout afterSaleLayout, @NonNull LinearLayout deviceCloseLayout,
      @NonNull LinearLayout faultListLayout, @NonNull LinearLayout firmwareUpdateLayout,
      @NonNull LinearLayout firstAccessoriesLayout, @NonNull LinearLayout fragmentTransmissionSetHelp,
      @NonNull LinearLayout fragmentTransmissionSetPreference, @NonNull ImageView ivDevice,
      @NonNull ImageView ivQuestion, @NonNull LinearLayout speedModeLayout,
      @NonNull View statusBarView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.afterSaleLayout = afterSaleLayout;
    this.deviceCloseLayout = deviceCloseLayout;
    this.faultListLayout = faultListLayout;
    this.firmwareUpdateLayout = firmwareUpdateLayout;
    this.firstAccessoriesLayout = firstAccessoriesLayout;
    this.fragmentTransmissionSetHelp = fragmentTransmissionSetHelp;
    this.fragmentTransmissionSetPreference = fragmentTransmissionSetPreference;
    this.ivDevice = ivDevice;
    this.ivQuestion = ivQuestion;
    this.speedModeLayout = speedModeLayout;
    this.statusBarView = statusBarView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, so the root is returned unattached and without
   * container layout params.
   */
  @NonNull
  public static FragmentTransmissionSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransmissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned root is the layout's root and not
    // parent.
    View root = inflater.inflate(R.layout.fragment_transmission_set, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding all twelve ids somewhere below it. A wrong root type
   * fails at the cast only after every lookup has passed.
   */
  @NonNull
  public static FragmentTransmissionSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order the fields are declared, and the first null one decides the
    // reported id; with iv_device and title_text both absent, iv_device is named.
    missingId: {
      id = R.id.after_sale_layout;
      LinearLayout afterSaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSaleLayout == null) {
        break missingId;
      }

      id = R.id.device_close_layout;
      LinearLayout deviceCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceCloseLayout == null) {
        break missingId;
      }

      id = R.id.fault_list_layout;
      LinearLayout faultListLayout = ViewBindings.findChildViewById(rootView, id);
      if (faultListLayout == null) {
        break missingId;
      }

      id = R.id.firmware_update_layout;
      LinearLayout firmwareUpdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (firmwareUpdateLayout == null) {
        break missingId;
      }

      id = R.id.first_accessories_layout;
      LinearLayout firstAccessoriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstAccessoriesLayout == null) {
        break missingId;
      }

      id = R.id.fragment_transmission_set_help;
      LinearLayout fragmentTransmissionSetHelp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTransmissionSetHelp == null) {
        break missingId;
      }

      id = R.id.fragment_transmission_set_preference;
      LinearLayout fragmentTransmissionSetPreference = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTransmissionSetPreference == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.iv_question;
      ImageView ivQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestion == null) {
        break missingId;
      }

      id = R.id.speed_mode_layout;
      LinearLayout speedModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedModeLayout == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached once all twelve views were found.
      return new FragmentTransmissionSetBinding((LinearLayout) rootView, afterSaleLayout,
          deviceCloseLayout, faultListLayout, firmwareUpdateLayout, firstAccessoriesLayout,
          fragmentTransmissionSetHelp, fragmentTransmissionSetPreference, ivDevice, ivQuestion,
          speedModeLayout, statusBarView, titleText);
    }
    // The id still holds the value set just before the failed lookup, so the name refers to that
    // view, e.g. one ending in id/speed_mode_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
