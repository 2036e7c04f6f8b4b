/*
 * Inflates or wraps the include_competition_mode layout and exposes its root LinearLayout plus an
 * ImageView and a TextSwitchView found by id. Every path goes through bind, which throws a
 * NullPointerException naming the first absent id instead of returning a partial binding.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.TextSwitchView;

public final class IncludeCompetitionModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cmCloseBtn;

  @NonNull
  public final TextSwitchView cmToggle;

  @NonNull
  public final LinearLayout competitionModeArea;

  private IncludeCompetitionModeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cmCloseBtn, @NonNull TextSwitchView cmToggle,
      @NonNull LinearLayout competitionModeArea) {
    this.rootView = rootView;
    this.cmCloseBtn = cmCloseBtn;
    this.cmToggle = cmToggle;
    this.competitionModeArea = competitionModeArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCompetitionModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCompetitionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the layout's root. A true attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.include_competition_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCompetitionModeBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's id.
    int id;
    missingId: {
      id = R.id.cm_close_btn;
      ImageView cmCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (cmCloseBtn == null) {
        break missingId;
      }

      id = R.id.cm_toggle;
      TextSwitchView cmToggle = ViewBindings.findChildViewById(rootView, id);
      if (cmToggle == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a missing child is reported before a
      // wrong root type raises ClassCastException.
      LinearLayout competitionModeArea = (LinearLayout) rootView;

      // competitionModeArea and the private root are the same LinearLayout.
      return new IncludeCompetitionModeBinding((LinearLayout) rootView, cmCloseBtn, cmToggle,
          competitionModeArea);
    }
    // Example: if cm_toggle is absent, id holds R.id.cm_toggle and the message ends in
    // id/cm_toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
