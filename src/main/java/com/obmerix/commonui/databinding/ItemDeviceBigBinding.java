/*
 * Binds the item_device_big layout: two nested containers with their own binding classes, next to
 * a recycler view, a layout and text views. bind finds each container by id and immediately binds
 * it with the nested class's own bind, so the outer object exposes inner bindings instead of raw
 * views. Inflation, lookup order and the missing-view error follow the same path as the other
 * bindings here. inflate passes the root to bind, and the first absent id ends in a
 * NullPointerException.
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

public final class ItemDeviceBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding rather than a view. Its getRoot gives the container found under
   * cover_horizontal_container.
   */
  @NonNull
  public final ItemDeviceCoverHorizontalBinding coverHorizontalContainer;

  /**
   * Nested binding built from the view found under cover_vertical_container.
   */
  @NonNull
  public final ItemDeviceCoverVerticalBinding coverVerticalContainer;

  @NonNull
  public final LinearLayout layoutChangeDevice;

  @NonNull
  public final MyRecyclerView rvSmallDevices;

  @NonNull
  public final TextView tvBigDeviceName;

  @NonNull
  public final TextView tvChangeDevice;

  @NonNull
  public final TextView tvStatus;

  private ItemDeviceBigBinding(@NonNull LinearLayout rootView,
      @NonNull ItemDeviceCoverHorizontalBinding coverHorizontalContainer,
      @NonNull ItemDeviceCoverVerticalBinding coverVerticalContainer,
      @NonNull LinearLayout layoutChangeDevice, @NonNull MyRecyclerView rvSmallDevices,
      @NonNull TextView tvBigDeviceName, @NonNull TextView tvChangeDevice,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.coverHorizontalContainer = coverHorizontalContainer;
    this.coverVerticalContainer = coverVerticalContainer;
    this.layoutChangeDevice = layoutChangeDevice;
    this.rvSmallDevices = rvSmallDevices;
    this.tvBigDeviceName = tvBigDeviceName;
    this.tvChangeDevice = tvChangeDevice;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is this item. A true attachToParent then
    // calls addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBigBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, including the two container lookups, so a break reports
    // whichever outer view failed first.
    missingId: {
      id = R.id.cover_horizontal_container;
      // Looked up as a plain View because only the nested bind needs its type.
      // ItemDeviceCoverHorizontalBinding.bind casts it to FrameLayout and checks its children.
      View coverHorizontalContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverHorizontalContainer == null) {
        break missingId;
      }
      // A missing view inside the horizontal container throws from the nested bind with the inner
      // id. That happens before cover_vertical_container or any later outer view is checked.
      ItemDeviceCoverHorizontalBinding binding_coverHorizontalContainer = ItemDeviceCoverHorizontalBinding.bind(coverHorizontalContainer);

      id = R.id.cover_vertical_container;
      View coverVerticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverVerticalContainer == null) {
        break missingId;
      }
      ItemDeviceCoverVerticalBinding binding_coverVerticalContainer = ItemDeviceCoverVerticalBinding.bind(coverVerticalContainer);

      id = R.id.layout_change_device;
      LinearLayout layoutChangeDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeDevice == null) {
        break missingId;
      }

      id = R.id.rv_small_devices;
      // A view with this id that is not a MyRecyclerView throws ClassCastException here, because
      // the lookup result is typed by this variable.
      MyRecyclerView rvSmallDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvSmallDevices == null) {
        break missingId;
      }

      id = R.id.tv_big_device_name;
      TextView tvBigDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvBigDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_change_device;
      TextView tvChangeDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeDevice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The LinearLayout cast is reached only after every outer and nested lookup succeeded, so a
      // wrong root type surfaces last.
      return new ItemDeviceBigBinding((LinearLayout) rootView, binding_coverHorizontalContainer,
          binding_coverVerticalContainer, layoutChangeDevice, rvSmallDevices, tvBigDeviceName,
          tvChangeDevice, tvStatus);
    }
    // Only outer ids reach this line. Missing views inside the nested containers throw from the
    // nested bind calls with their own ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
