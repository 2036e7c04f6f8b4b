/*
 * Wraps an inflated gear-mirror panel and holds typed, non-null references to its close button,
 * mirror toggle, front and rear gear name labels, front frame and front and rear RecyclerViews.
 * Callers either use one of the two inflate overloads, which both end in bind, or pass an already
 * inflated root straight to bind. bind resolves each child by id and builds the holder only once
 * all seven lookups succeed, so an instance never carries a null view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;
import com.obmerix.commonutils.view.TextSwitchView;

public final class IncludeGearMirrorBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns the one view a caller attaches to
   * a parent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the very same LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout gearMirrorArea;

  @NonNull
  public final ImageView gmCloseBtn;

  @NonNull
  public final TextView gmFrontGearName;

  @NonNull
  public final FrameLayout gmFrontLayout;

  @NonNull
  public final RecyclerView gmFrontRv;

  @NonNull
  public final TextSwitchView gmMirrorToggle;

  @NonNull
  public final TextView gmRearGearName;

  @NonNull
  public final RecyclerView gmRearRv;

  private IncludeGearMirrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gearMirrorArea, @NonNull ImageView gmCloseBtn,
      @NonNull TextView gmFrontGearName, @NonNull FrameLayout gmFrontLayout,
      @NonNull RecyclerView gmFrontRv, @NonNull TextSwitchView gmMirrorToggle,
      @NonNull TextView gmRearGearName, @NonNull RecyclerView gmRearRv) {
    this.rootView = rootView;
    this.gearMirrorArea = gearMirrorArea;
    this.gmCloseBtn = gmCloseBtn;
    this.gmFrontGearName = gmFrontGearName;
    this.gmFrontLayout = gmFrontLayout;
    this.gmFrontRv = gmFrontRv;
    this.gmMirrorToggle = gmMirrorToggle;
    this.gmRearGearName = gmRearGearName;
    this.gmRearRv = gmRearRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeGearMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeGearMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root rather than the parent, and
    // attaching is done by hand below; with attachToParent true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.include_gear_mirror, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeGearMirrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any child id is checked.
      LinearLayout gearMirrorArea = (LinearLayout) rootView;

      // Each step stores its id before searching, and the first null breaks out with id still
      // naming that view; if the close button, front name and front layout resolve but gm_front_rv
      // does not, the message names gm_front_rv and the later lookups never run.
      id = R.id.gm_close_btn;
      ImageView gmCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (gmCloseBtn == null) {
        break missingId;
      }

      id = R.id.gm_front_gear_name;
      TextView gmFrontGearName = ViewBindings.findChildViewById(rootView, id);
      if (gmFrontGearName == null) {
        break missingId;
      }

      id = R.id.gm_front_layout;
      FrameLayout gmFrontLayout = ViewBindings.findChildViewById(rootView, id);
      if (gmFrontLayout == null) {
        break missingId;
      }

      id = R.id.gm_front_rv;
      RecyclerView gmFrontRv = ViewBindings.findChildViewById(rootView, id);
      if (gmFrontRv == null) {
        break missingId;
      }

      id = R.id.gm_mirror_toggle;
      TextSwitchView gmMirrorToggle = ViewBindings.findChildViewById(rootView, id);
      if (gmMirrorToggle == null) {
        break missingId;
      }

      id = R.id.gm_rear_gear_name;
      TextView gmRearGearName = ViewBindings.findChildViewById(rootView, id);
      if (gmRearGearName == null) {
        break missingId;
      }

      id = R.id.gm_rear_rv;
      RecyclerView gmRearRv = ViewBindings.findChildViewById(rootView, id);
      if (gmRearRv == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; rootView is passed twice, as the private
      // root and as gearMirrorArea.
      return new IncludeGearMirrorBinding((LinearLayout) rootView, gearMirrorArea, gmCloseBtn,
          gmFrontGearName, gmFrontLayout, gmFrontRv, gmMirrorToggle, gmRearGearName, gmRearRv);
    }
    // The resource name, e.g. "com.obmerix.commonui:id/gm_rear_rv", makes the message readable
    // where the raw int would not be.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child makes bind throw instead of returning null, so callers get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
