/*
 * Gives typed access to the activity_setting layout, whose root is a ScrollView, and to seven
 * views inside it: five LinearLayouts and two ImageViews. inflate creates the tree and passes its
 * root to bind, and bind can also be called on a root inflated elsewhere. Lookups run in a fixed
 * order inside a labelled block. The first null result aborts with an exception instead of
 * producing a partial binding.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * The only private field. getRoot exposes it with its return type narrowed to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout backlightAdjustmentLayout;

  @NonNull
  public final LinearLayout fontSizeLayout;

  @NonNull
  public final ImageView setAdjustMain;

  @NonNull
  public final ImageView setGuideMain;

  @NonNull
  public final LinearLayout useAdjustLayout;

  @NonNull
  public final LinearLayout useGuideLayout;

  @NonNull
  public final LinearLayout voiceAnnouncementsLayout;

  private ActivitySettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout backlightAdjustmentLayout, @NonNull LinearLayout fontSizeLayout,
      @NonNull ImageView setAdjustMain, @NonNull ImageView setGuideMain,
      @NonNull LinearLayout useAdjustLayout, @NonNull LinearLayout useGuideLayout,
      @NonNull LinearLayout voiceAnnouncementsLayout) {
    this.rootView = rootView;
    this.backlightAdjustmentLayout = backlightAdjustmentLayout;
    this.fontSizeLayout = fontSizeLayout;
    this.setAdjustMain = setAdjustMain;
    this.setGuideMain = setGuideMain;
    this.useAdjustLayout = useAdjustLayout;
    this.useGuideLayout = useGuideLayout;
    this.voiceAnnouncementsLayout = voiceAnnouncementsLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the incomplete tree stays
      // attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and can be reported after
    // it.
    int id;
    missingId: {
      id = R.id.backlight_adjustment_layout;
      LinearLayout backlightAdjustmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (backlightAdjustmentLayout == null) {
        break missingId;
      }

      id = R.id.font_size_layout;
      LinearLayout fontSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLayout == null) {
        break missingId;
      }

      // The lookup's result type is inferred from this declaration. A view of another class under
      // set_adjust_main would therefore throw ClassCastException at the assignment instead of
      // reaching the null check.
      id = R.id.set_adjust_main;
      ImageView setAdjustMain = ViewBindings.findChildViewById(rootView, id);
      if (setAdjustMain == null) {
        break missingId;
      }

      id = R.id.set_guide_main;
      ImageView setGuideMain = ViewBindings.findChildViewById(rootView, id);
      if (setGuideMain == null) {
        break missingId;
      }

      id = R.id.use_adjust_layout;
      LinearLayout useAdjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (useAdjustLayout == null) {
        break missingId;
      }

      id = R.id.use_guide_layout;
      LinearLayout useGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (useGuideLayout == null) {
        break missingId;
      }

      id = R.id.voice_announcements_layout;
      LinearLayout voiceAnnouncementsLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsLayout == null) {
        break missingId;
      }

      // Needs a ScrollView root; all seven children are known non-null at this point.
      return new ActivitySettingBinding((ScrollView) rootView, backlightAdjustmentLayout,
          fontSizeLayout, setAdjustMain, setGuideMain, useAdjustLayout, useGuideLayout,
          voiceAnnouncementsLayout);
    }
    // For example, a tree that has backlight_adjustment_layout but lacks font_size_layout breaks
    // out at the second lookup, and the message ends with the font_size_layout entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
