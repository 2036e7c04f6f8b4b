/*
 * Gives typed access to the nearby_device_head_layout layout: a LinearLayout root with a
 * MyRecyclerView list and three TextViews. The inflate overloads inflate the tree, optionally add
 * it to a parent, and pass it to bind. bind finds the four children in declaration order and stops
 * at the first one that is absent, so a binding exists only when all four views exist.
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
import com.obmerix.commonutils.view.MyRecyclerView;

public final class NearbyDeviceHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyRecyclerView nearbyDeviceHeadList;

  @NonNull
  public final TextView nearbyDevicePromptTv;

  @NonNull
  public final TextView nearbyDeviceTv1;

  @NonNull
  public final TextView nearbyDeviceTv2;

  private NearbyDeviceHeadLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MyRecyclerView nearbyDeviceHeadList, @NonNull TextView nearbyDevicePromptTv,
      @NonNull TextView nearbyDeviceTv1, @NonNull TextView nearbyDeviceTv2) {
    this.rootView = rootView;
    this.nearbyDeviceHeadList = nearbyDeviceHeadList;
    this.nearbyDevicePromptTv = nearbyDevicePromptTv;
    this.nearbyDeviceTv1 = nearbyDeviceTv1;
    this.nearbyDeviceTv2 = nearbyDeviceTv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyDeviceHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyDeviceHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters; with attachToRoot false the call
    // returns the inflated root that bind needs, not parent.
    View root = inflater.inflate(R.layout.nearby_device_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyDeviceHeadLayoutBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, after a break, it still holds the id that was not
    // found.
    int id;
    missingId: {
      // The lookup order sets which id is reported when several are missing. Example: if both
      // nearby_device_tv1 and nearby_device_tv2 are absent, only nearby_device_tv1 appears in the
      // message.
      id = R.id.nearby_device_head_list;
      MyRecyclerView nearbyDeviceHeadList = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDeviceHeadList == null) {
        break missingId;
      }

      id = R.id.nearby_device_prompt_tv;
      TextView nearbyDevicePromptTv = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicePromptTv == null) {
        break missingId;
      }

      id = R.id.nearby_device_tv1;
      TextView nearbyDeviceTv1 = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDeviceTv1 == null) {
        break missingId;
      }

      id = R.id.nearby_device_tv2;
      TextView nearbyDeviceTv2 = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDeviceTv2 == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views; the root cast fails with
      // ClassCastException if the layout root is not a LinearLayout.
      return new NearbyDeviceHeadLayoutBinding((LinearLayout) rootView, nearbyDeviceHeadList,
          nearbyDevicePromptTv, nearbyDeviceTv1, nearbyDeviceTv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
