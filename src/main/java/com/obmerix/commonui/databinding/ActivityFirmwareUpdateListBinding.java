/*
 * Wraps a view tree from the activity_firmware_update_list layout so that its one required child,
 * a RecyclerView with id rv_firmware, is held in a typed final field next to the root. inflate
 * loads the layout and passes it to bind, and bind either builds the object or throws
 * NullPointerException naming the missing id.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFirmwareUpdateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFirmware;

  private ActivityFirmwareUpdateListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvFirmware) {
    this.rootView = rootView;
    this.rvFirmware = rvFirmware;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpdateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpdateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_firmware_update_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpdateListBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path below can only be reached when rv_firmware is absent,
    // so the message always names that id.
    missingId: {
      id = R.id.rv_firmware;
      RecyclerView rvFirmware = ViewBindings.findChildViewById(rootView, id);
      if (rvFirmware == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityFirmwareUpdateListBinding((LinearLayout) rootView, rvFirmware);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
