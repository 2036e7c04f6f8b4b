/*
 * Binds the activity_guide_setting layout, rooted at a ScrollView, to twenty-two typed child
 * references: eight LinearLayouts, six TextViews and eight ImageViews. Both inflate overloads load
 * the layout and pass its root to bind, which can also be called directly on a root inflated
 * elsewhere. bind resolves the children one at a time in a fixed order and calls the private
 * constructor only when every lookup succeeds, so any instance it returns holds no null field. A
 * missing child stops the lookups at once and becomes a NullPointerException naming that child's
 * resource ID.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityGuideSettingBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot typed as ScrollView, which narrows the View return type
   * of the ViewBinding interface.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The eight LinearLayout fields point into the bound view tree; they are final and set once by
   * the constructor, so they keep referring to the same views for the life of this object.
   */
  @NonNull
  public final LinearLayout activityGuideSettingGuideAll;

  @NonNull
  public final LinearLayout activityGuideSettingGuideBind;

  @NonNull
  public final LinearLayout activityGuideSettingGuideInit;

  @NonNull
  public final LinearLayout activityGuideSettingGuideSpeed;

  @NonNull
  public final LinearLayout activityGuideSettingGuideThreshold;

  @NonNull
  public final LinearLayout activityGuideSettingGuideUpgrade;

  @NonNull
  public final LinearLayout activityGuideSettingGuideWheel;

  @NonNull
  public final LinearLayout activityGuideSettingMaintain;

  /**
   * The six TextView fields follow the same rule; their values come from the lookups done for the
   * activity_guide_setting_name_ IDs in bind.
   */
  @NonNull
  public final TextView activityGuideSettingNameInit;

  @NonNull
  public final TextView activityGuideSettingNameMaintain;

  @NonNull
  public final TextView activityGuideSettingNameSpeed;

  @NonNull
  public final TextView activityGuideSettingNameThreshold;

  @NonNull
  public final TextView activityGuideSettingNameUpgradle;

  @NonNull
  public final TextView activityGuideSettingNameWheel;

  /**
   * The eight ImageView fields come from the set_guide IDs, which bind checks last, after every
   * LinearLayout and TextView.
   */
  @NonNull
  public final ImageView setGuide;

  @NonNull
  public final ImageView setGuideBind;

  @NonNull
  public final ImageView setGuideInit;

  @NonNull
  public final ImageView setGuideMaintain;

  @NonNull
  public final ImageView setGuideSpeed;

  @NonNull
  public final ImageView setGuideThreshold;

  @NonNull
  public final ImageView setGuideUpgradle;

  @NonNull
  public final ImageView setGuideWheel;

  /**
   * Private, so bind is the only way in, and no instance can be built with an unchecked or null
   * view. Several parameters share a type, so swapping two arguments of the same type would still
   * compile and silently bind the wrong view; the argument order in bind must match this parameter
   * list exactly.
   */
  private ActivityGuideSettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout activityGuideSettingGuideAll,
      @NonNull LinearLayout activityGuideSettingGuideBind,
      @NonNull LinearLayout activityGuideSettingGuideInit,
      @NonNull LinearLayout activityGuideSettingGuideSpeed,
      @NonNull LinearLayout activityGuideSettingGuideThreshold,
      @NonNull LinearLayout activityGuideSettingGuideUpgrade,
      @NonNull LinearLayout activityGuideSettingGuideWheel,
      @NonNull LinearLayout activityGuideSettingMaintain,
      @NonNull TextView activityGuideSettingNameInit,
      @NonNull TextView activityGuideSettingNameMaintain,
      @NonNull TextView activityGuideSettingNameSpeed,
      @NonNull TextView activityGuideSettingNameThreshold,
      @NonNull TextView activityGuideSettingNameUpgradle,
      @NonNull TextView activityGuideSettingNameWheel, @NonNull ImageView setGuide,
      @NonNull ImageView setGuideBind, @NonNull ImageView setGuideInit,
      @NonNull ImageView setGuideMaintain, @NonNull ImageView setGuideSpeed,
      @NonNull ImageView setGuideThreshold, @NonNull ImageView setGuideUpgradle,
      @NonNull ImageView setGuideWheel) {
    this.rootView = rootView;
    this.activityGuideSettingGuideAll = activityGuideSettingGuideAll;
    this.activityGuideSettingGuideBind = activityGuideSettingGuideBind;
    this.activityGuideSettingGuideInit = activityGuideSettingGuideInit;
    this.activityGuideSettingGuideSpeed = activityGuideSettingGuideSpeed;
    this.activityGuideSettingGuideThreshold = activityGuideSettingGuideThreshold;
    this.activityGuideSettingGuideUpgrade = activityGuideSettingGuideUpgrade;
    this.activityGuideSettingGuideWheel = activityGuideSettingGuideWheel;
    this.activityGuideSettingMaintain = activityGuideSettingMaintain;
    this.activityGuideSettingNameInit = activityGuideSettingNameInit;
    this.activityGuideSettingNameMaintain = activityGuideSettingNameMaintain;
    this.activityGuideSettingNameSpeed = activityGuideSettingNameSpeed;
    this.activityGuideSettingNameThreshold = activityGuideSettingNameThreshold;
    this.activityGuideSettingNameUpgradle = activityGuideSettingNameUpgradle;
    this.activityGuideSettingNameWheel = activityGuideSettingNameWheel;
    this.setGuide = setGuide;
    this.setGuideBind = setGuideBind;
    this.setGuideInit = setGuideInit;
    this.setGuideMaintain = setGuideMaintain;
    this.setGuideSpeed = setGuideSpeed;
    this.setGuideThreshold = setGuideThreshold;
    this.setGuideUpgradle = setGuideUpgradle;
    this.setGuideWheel = setGuideWheel;
  }

  /**
   * Returns the same ScrollView that was passed to bind, not a copy, so changes made through it
   * act on the live layout.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container and callers must place it themselves.
   */
  @NonNull
  public static ActivityGuideSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can use parent to work out
    // layout parameters while the view stays detached until the next step decides.
    View root = inflater.inflate(R.layout.activity_guide_setting, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The view is added before bind runs, so a missing child is only detected after the
    // root is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Checks run in the same order as the fields are declared, and that order decides which ID
      // is reported. If both activity_guide_setting_guide_all and set_guide_wheel are absent, the
      // first is named, because the block is left before set_guide_wheel is ever looked up.
      id = R.id.activity_guide_setting_guide_all;
      // findChildViewById returns a generic type that is cast on assignment, so a view with the
      // right ID but of another class raises ClassCastException here instead of the missing-view
      // message.
      LinearLayout activityGuideSettingGuideAll = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideAll == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_bind;
      LinearLayout activityGuideSettingGuideBind = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideBind == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_init;
      LinearLayout activityGuideSettingGuideInit = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideInit == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_speed;
      LinearLayout activityGuideSettingGuideSpeed = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideSpeed == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_threshold;
      LinearLayout activityGuideSettingGuideThreshold = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideThreshold == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_upgrade;
      LinearLayout activityGuideSettingGuideUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideUpgrade == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_guide_wheel;
      LinearLayout activityGuideSettingGuideWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingGuideWheel == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_maintain;
      LinearLayout activityGuideSettingMaintain = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingMaintain == null) {
        break missingId;
      }

      // From here the lookups switch to the TextView children. id is overwritten just before each
      // lookup, so it always matches the view being checked when a break occurs.
      id = R.id.activity_guide_setting_name_init;
      TextView activityGuideSettingNameInit = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameInit == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_name_maintain;
      TextView activityGuideSettingNameMaintain = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameMaintain == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_name_speed;
      TextView activityGuideSettingNameSpeed = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameSpeed == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_name_threshold;
      TextView activityGuideSettingNameThreshold = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameThreshold == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_name_upgradle;
      TextView activityGuideSettingNameUpgradle = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameUpgradle == null) {
        break missingId;
      }

      id = R.id.activity_guide_setting_name_wheel;
      TextView activityGuideSettingNameWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityGuideSettingNameWheel == null) {
        break missingId;
      }

      // The ImageView lookups come last, so a layout missing only an ImageView still runs all
      // fourteen earlier lookups before failing.
      id = R.id.set_guide;
      ImageView setGuide = ViewBindings.findChildViewById(rootView, id);
      if (setGuide == null) {
        break missingId;
      }

      id = R.id.set_guide_bind;
      ImageView setGuideBind = ViewBindings.findChildViewById(rootView, id);
      if (setGuideBind == null) {
        break missingId;
      }

      id = R.id.set_guide_init;
      ImageView setGuideInit = ViewBindings.findChildViewById(rootView, id);
      if (setGuideInit == null) {
        break missingId;
      }

      id = R.id.set_guide_maintain;
      ImageView setGuideMaintain = ViewBindings.findChildViewById(rootView, id);
      if (setGuideMaintain == null) {
        break missingId;
      }

      id = R.id.set_guide_speed;
      ImageView setGuideSpeed = ViewBindings.findChildViewById(rootView, id);
      if (setGuideSpeed == null) {
        break missingId;
      }

      id = R.id.set_guide_threshold;
      ImageView setGuideThreshold = ViewBindings.findChildViewById(rootView, id);
      if (setGuideThreshold == null) {
        break missingId;
      }

      id = R.id.set_guide_upgradle;
      ImageView setGuideUpgradle = ViewBindings.findChildViewById(rootView, id);
      if (setGuideUpgradle == null) {
        break missingId;
      }

      id = R.id.set_guide_wheel;
      ImageView setGuideWheel = ViewBindings.findChildViewById(rootView, id);
      if (setGuideWheel == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups returned non-null. The cast throws
      // ClassCastException if the view passed in is not a ScrollView, for example if it is one of
      // the inner LinearLayouts.
      return new ActivityGuideSettingBinding((ScrollView) rootView,
          activityGuideSettingGuideAll, activityGuideSettingGuideBind,
          activityGuideSettingGuideInit, activityGuideSettingGuideSpeed,
          activityGuideSettingGuideThreshold, activityGuideSettingGuideUpgrade,
          activityGuideSettingGuideWheel, activityGuideSettingMaintain,
          activityGuideSettingNameInit, activityGuideSettingNameMaintain,
          activityGuideSettingNameSpeed, activityGuideSettingNameThreshold,
          activityGuideSettingNameUpgradle, activityGuideSettingNameWheel, setGuide, setGuideBind,
          setGuideInit, setGuideMaintain, setGuideSpeed, setGuideThreshold, setGuideUpgradle,
          setGuideWheel);
    }
    // id still holds the last ID assigned before the break, so getResourceName turns it into a
    // readable name of the form package:id/entry, such as one ending in id/set_guide_speed when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException is used, so callers are not forced to catch it; the
    // message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
