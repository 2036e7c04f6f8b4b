/*
 * Inflates or wraps the dialog_ride_settings layout and exposes its FrameLayout root and thirteen
 * required child views as final fields: three btn views, two switch icons, four LinearLayouts and
 * four value TextViews. Both inflate overloads feed bind, which looks up the ids beneath the root
 * in field order. It calls the private constructor only once every one is found; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class DialogRideSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  /**
   * btnClose is an ImageView while btnCancel and btnConfirm are TextViews; a layout that swaps
   * these types fails with ClassCastException in bind.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  /**
   * An ImageView, not a checkable widget, so it stores no on/off state; the caller has to track
   * and draw any switch state. The same holds for ivSwitchVoice.
   */
  @NonNull
  public final ImageView ivSwitchHeartRateAlert;

  @NonNull
  public final ImageView ivSwitchVoice;

  /**
   * The four LinearLayout fields are bound as containers only; nothing here sets listeners on
   * them.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutDistanceUnit;

  @NonNull
  public final LinearLayout layoutFrequency;

  @NonNull
  public final LinearLayout layoutHeartRateLimit;

  @NonNull
  public final TextView tvContentValue;

  @NonNull
  public final TextView tvDistanceUnitValue;

  @NonNull
  public final TextView tvFrequencyValue;

  @NonNull
  public final TextView tvHeartRateValue;

  /**
   * Private; bind is its only caller and passes only views it has already checked for null.
   */
  private DialogRideSettingsBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull ImageView btnClose, @NonNull TextView btnConfirm,
      @NonNull ImageView ivSwitchHeartRateAlert, @NonNull ImageView ivSwitchVoice,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutDistanceUnit,
      @NonNull LinearLayout layoutFrequency, @NonNull LinearLayout layoutHeartRateLimit,
      @NonNull TextView tvContentValue, @NonNull TextView tvDistanceUnitValue,
      @NonNull TextView tvFrequencyValue, @NonNull TextView tvHeartRateValue) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.ivSwitchHeartRateAlert = ivSwitchHeartRateAlert;
    this.ivSwitchVoice = ivSwitchVoice;
    this.layoutContent = layoutContent;
    this.layoutDistanceUnit = layoutDistanceUnit;
    this.layoutFrequency = layoutFrequency;
    this.layoutHeartRateLimit = layoutHeartRateLimit;
    this.tvContentValue = tvContentValue;
    this.tvDistanceUnitValue = tvDistanceUnitValue;
    this.tvFrequencyValue = tvFrequencyValue;
    this.tvHeartRateValue = tvHeartRateValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRideSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRideSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the result is the layout root, with parent, if given,
    // used only for LayoutParams; the optional attach is done by hand next.
    View root = inflater.inflate(R.layout.dialog_ride_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRideSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // id is reassigned before each lookup so that, at a break, it names the view that failed: with
    // layoutFrequency and tvHeartRateValue both absent, the checks stop at layoutFrequency and
    // that is the id reported.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivSwitchHeartRateAlert;
      ImageView ivSwitchHeartRateAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchHeartRateAlert == null) {
        break missingId;
      }

      id = R.id.ivSwitchVoice;
      ImageView ivSwitchVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchVoice == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutDistanceUnit;
      LinearLayout layoutDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (layoutDistanceUnit == null) {
        break missingId;
      }

      id = R.id.layoutFrequency;
      LinearLayout layoutFrequency = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrequency == null) {
        break missingId;
      }

      id = R.id.layoutHeartRateLimit;
      LinearLayout layoutHeartRateLimit = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeartRateLimit == null) {
        break missingId;
      }

      id = R.id.tvContentValue;
      TextView tvContentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvContentValue == null) {
        break missingId;
      }

      id = R.id.tvDistanceUnitValue;
      TextView tvDistanceUnitValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceUnitValue == null) {
        break missingId;
      }

      id = R.id.tvFrequencyValue;
      TextView tvFrequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequencyValue == null) {
        break missingId;
      }

      id = R.id.tvHeartRateValue;
      TextView tvHeartRateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRateValue == null) {
        break missingId;
      }

      // Every lookup has passed; the cast requires the layout's top view to be a FrameLayout and
      // throws ClassCastException otherwise.
      return new DialogRideSettingsBinding((FrameLayout) rootView, btnCancel, btnClose, btnConfirm,
          ivSwitchHeartRateAlert, ivSwitchVoice, layoutContent, layoutDistanceUnit, layoutFrequency,
          layoutHeartRateLimit, tvContentValue, tvDistanceUnitValue, tvFrequencyValue,
          tvHeartRateValue);
    }
    // getResourceName expands the kept id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
