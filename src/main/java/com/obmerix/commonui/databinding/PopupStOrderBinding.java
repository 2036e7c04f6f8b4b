/*
 * Gives typed access to the popup_st_order layout: a LinearLayout root holding six rows. Each row
 * has a LinearLayout container plus two ImageViews, one for the check mark and one for the row
 * text. The inflate overloads create the tree and pass it to bind, which resolves all eighteen
 * views in row order and throws on the first one missing. The constructor then stores them in
 * final public fields, so callers can address any row directly without searching the tree.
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

public final class PopupStOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container of the first row; a caller can use it as the touch target, and the two ImageViews
   * below belong to this row.
   */
  @NonNull
  public final LinearLayout popupItem1;

  /**
   * Check-mark image for row one; callers use it to mark this row as chosen.
   */
  @NonNull
  public final ImageView popupItem1Check;

  /**
   * The row's text is an ImageView, not a TextView, so callers set an image resource rather than a
   * string.
   */
  @NonNull
  public final ImageView popupItem1Text;

  /**
   * Row two follows the same container, check and text pattern as row one, and rows three to six
   * repeat it.
   */
  @NonNull
  public final LinearLayout popupItem2;

  @NonNull
  public final ImageView popupItem2Check;

  @NonNull
  public final ImageView popupItem2Text;

  @NonNull
  public final LinearLayout popupItem3;

  @NonNull
  public final ImageView popupItem3Check;

  @NonNull
  public final ImageView popupItem3Text;

  @NonNull
  public final LinearLayout popupItem4;

  @NonNull
  public final ImageView popupItem4Check;

  @NonNull
  public final ImageView popupItem4Text;

  @NonNull
  public final LinearLayout popupItem5;

  @NonNull
  public final ImageView popupItem5Check;

  @NonNull
  public final ImageView popupItem5Text;

  @NonNull
  public final LinearLayout popupItem6;

  @NonNull
  public final ImageView popupItem6Check;

  @NonNull
  public final ImageView popupItem6Text;

  /**
   * The constructor takes the root and then, for each row in order, its container, check and text;
   * bind passes them in exactly this order, so reordering parameters without updating bind would
   * swap views between rows.
   */
  private PopupStOrderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout popupItem1,
      @NonNull ImageView popupItem1Check, @NonNull ImageView popupItem1Text,
      @NonNull LinearLayout popupItem2, @NonNull ImageView popupItem2Check,
      @NonNull ImageView popupItem2Text, @NonNull LinearLayout popupItem3,
      @NonNull ImageView popupItem3Check, @NonNull ImageView popupItem3Text,
      @NonNull LinearLayout popupItem4, @NonNull ImageView popupItem4Check,
      @NonNull ImageView popupItem4Text, @NonNull LinearLayout popupItem5,
      @NonNull ImageView popupItem5Check, @NonNull ImageView popupItem5Text,
      @NonNull LinearLayout popupItem6, @NonNull ImageView popupItem6Check,
      @NonNull ImageView popupItem6Text) {
    this.rootView = rootView;
    this.popupItem1 = popupItem1;
    this.popupItem1Check = popupItem1Check;
    this.popupItem1Text = popupItem1Text;
    this.popupItem2 = popupItem2;
    this.popupItem2Check = popupItem2Check;
    this.popupItem2Text = popupItem2Text;
    this.popupItem3 = popupItem3;
    this.popupItem3Check = popupItem3Check;
    this.popupItem3Text = popupItem3Text;
    this.popupItem4 = popupItem4;
    this.popupItem4Check = popupItem4Check;
    this.popupItem4Text = popupItem4Text;
    this.popupItem5 = popupItem5;
    this.popupItem5Check = popupItem5Check;
    this.popupItem5Text = popupItem5Text;
    this.popupItem6 = popupItem6;
    this.popupItem6Check = popupItem6Check;
    this.popupItem6Text = popupItem6Text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupStOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot keeps the returned view as the popup's own root, which bind then
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.popup_st_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStOrderBinding bind(@NonNull View rootView) {
    // id is updated before each of the eighteen lookups, so after a break it identifies the view
    // that was not found.
    int id;
    missingId: {
      // Lookups run in row order, container first, then check, then text. Example: if
      // popupItem3Check is missing, the first seven lookups succeed and the eighth breaks with id
      // set to R.id.popupItem3Check.
      id = R.id.popupItem1;
      LinearLayout popupItem1 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem1 == null) {
        break missingId;
      }

      id = R.id.popupItem1Check;
      ImageView popupItem1Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem1Check == null) {
        break missingId;
      }

      id = R.id.popupItem1Text;
      // popupItem1Text is typed as ImageView, so the layout must use an ImageView or compatible
      // subclass for this id, or the assignment fails with ClassCastException.
      ImageView popupItem1Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem1Text == null) {
        break missingId;
      }

      id = R.id.popupItem2;
      LinearLayout popupItem2 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem2 == null) {
        break missingId;
      }

      id = R.id.popupItem2Check;
      ImageView popupItem2Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem2Check == null) {
        break missingId;
      }

      id = R.id.popupItem2Text;
      ImageView popupItem2Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem2Text == null) {
        break missingId;
      }

      id = R.id.popupItem3;
      LinearLayout popupItem3 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem3 == null) {
        break missingId;
      }

      id = R.id.popupItem3Check;
      ImageView popupItem3Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem3Check == null) {
        break missingId;
      }

      id = R.id.popupItem3Text;
      ImageView popupItem3Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem3Text == null) {
        break missingId;
      }

      id = R.id.popupItem4;
      LinearLayout popupItem4 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem4 == null) {
        break missingId;
      }

      id = R.id.popupItem4Check;
      ImageView popupItem4Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem4Check == null) {
        break missingId;
      }

      id = R.id.popupItem4Text;
      ImageView popupItem4Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem4Text == null) {
        break missingId;
      }

      // Row five is resolved only after rows one to four are complete, so an error in an earlier
      // row hides any missing view further down.
      id = R.id.popupItem5;
      LinearLayout popupItem5 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem5 == null) {
        break missingId;
      }

      id = R.id.popupItem5Check;
      ImageView popupItem5Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem5Check == null) {
        break missingId;
      }

      id = R.id.popupItem5Text;
      ImageView popupItem5Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem5Text == null) {
        break missingId;
      }

      id = R.id.popupItem6;
      LinearLayout popupItem6 = ViewBindings.findChildViewById(rootView, id);
      if (popupItem6 == null) {
        break missingId;
      }

      id = R.id.popupItem6Check;
      ImageView popupItem6Check = ViewBindings.findChildViewById(rootView, id);
      if (popupItem6Check == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all eighteen ids were found under the
      // root.
      id = R.id.popupItem6Text;
      ImageView popupItem6Text = ViewBindings.findChildViewById(rootView, id);
      if (popupItem6Text == null) {
        break missingId;
      }

      // Arguments must follow the constructor's row order exactly; the root cast throws
      // ClassCastException if the popup's root is not a LinearLayout.
      return new PopupStOrderBinding((LinearLayout) rootView, popupItem1, popupItem1Check,
          popupItem1Text, popupItem2, popupItem2Check, popupItem2Text, popupItem3, popupItem3Check,
          popupItem3Text, popupItem4, popupItem4Check, popupItem4Text, popupItem5, popupItem5Check,
          popupItem5Text, popupItem6, popupItem6Check, popupItem6Text);
    }
    // The resource name of the failing id makes the exception show which row and which part of it
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
