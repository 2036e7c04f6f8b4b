/*
 * Turns the activity_voice_announcement layout into a typed handle. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up two LinearLayouts and one TextView under
 * a ScrollView root and stores them in final fields. A binding exists only when every lookup
 * succeeded, so its fields need no null checks; otherwise bind throws NullPointerException.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityVoiceAnnouncementBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout backlightAdjustmentLayout;

  @NonNull
  public final TextView tvKm;

  @NonNull
  public final LinearLayout voiceAnnouncementsLayout;

  private ActivityVoiceAnnouncementBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout backlightAdjustmentLayout, @NonNull TextView tvKm,
      @NonNull LinearLayout voiceAnnouncementsLayout) {
    this.rootView = rootView;
    this.backlightAdjustmentLayout = backlightAdjustmentLayout;
    this.tvKm = tvKm;
    this.voiceAnnouncementsLayout = voiceAnnouncementsLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's own root instead of
    // the parent. A non-null parent still supplies layout parameters, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_voice_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceAnnouncementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backlight_adjustment_layout;
      LinearLayout backlightAdjustmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (backlightAdjustmentLayout == null) {
        break missingId;
      }

      id = R.id.tv_km;
      TextView tvKm = ViewBindings.findChildViewById(rootView, id);
      if (tvKm == null) {
        break missingId;
      }

      id = R.id.voice_announcements_layout;
      LinearLayout voiceAnnouncementsLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsLayout == null) {
        break missingId;
      }

      // Reached only after all three lookups return views; a root that is not a ScrollView fails
      // this cast with ClassCastException.
      return new ActivityVoiceAnnouncementBinding((ScrollView) rootView,
          backlightAdjustmentLayout, tvKm, voiceAnnouncementsLayout);
    }
    // id still holds the lookup that failed, so only the first missing view in lookup order is
    // named: if tv_km and voice_announcements_layout were both absent, the message reports tv_km.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
