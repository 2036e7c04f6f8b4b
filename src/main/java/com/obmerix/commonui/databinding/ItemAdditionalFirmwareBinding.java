/*
 * Binds the three text views of the item_additional_firmware layout to typed fields. The inflate
 * overloads build the tree and pass its root to bind. bind finds each child by id, checks that it
 * is present and hands all of them, with the root, to the private constructor. A missing child
 * ends in a NullPointerException naming its resource id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ItemAdditionalFirmwareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAdditionalFwCheck;

  @NonNull
  public final TextView tvAdditionalFwName;

  @NonNull
  public final TextView tvAdditionalFwVersion;

  private ItemAdditionalFirmwareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAdditionalFwCheck, @NonNull TextView tvAdditionalFwName,
      @NonNull TextView tvAdditionalFwVersion) {
    this.rootView = rootView;
    this.tvAdditionalFwCheck = tvAdditionalFwCheck;
    this.tvAdditionalFwName = tvAdditionalFwName;
    this.tvAdditionalFwVersion = tvAdditionalFwVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdditionalFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdditionalFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned root is the item itself. The parent only supplies
    // layout parameters unless attachToParent asks for addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_additional_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdditionalFirmwareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break after a failed lookup leaves the failing
      // id for the error message below.
      id = R.id.tv_additional_fw_check;
      TextView tvAdditionalFwCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFwCheck == null) {
        break missingId;
      }

      id = R.id.tv_additional_fw_name;
      TextView tvAdditionalFwName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFwName == null) {
        break missingId;
      }

      id = R.id.tv_additional_fw_version;
      TextView tvAdditionalFwVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFwVersion == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout. Any other root type throws
      // ClassCastException here, and only after all three children were found.
      return new ItemAdditionalFirmwareBinding((LinearLayout) rootView, tvAdditionalFwCheck,
          tvAdditionalFwName, tvAdditionalFwVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
