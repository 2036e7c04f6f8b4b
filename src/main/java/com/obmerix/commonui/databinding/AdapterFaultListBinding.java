/*
 * Binds the adapter_fault_list layout, pulling four TextViews out from under a LinearLayout root.
 * Inflating goes through bind, which looks up tv_code, tv_date, tv_device_name and tv_fault_detail
 * in that order. bind either returns a binding holding all four or throws NullPointerException for
 * the first id absent from the tree.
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

public final class AdapterFaultListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFaultDetail;

  private AdapterFaultListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCode,
      @NonNull TextView tvDate, @NonNull TextView tvDeviceName, @NonNull TextView tvFaultDetail) {
    this.rootView = rootView;
    this.tvCode = tvCode;
    this.tvDate = tvDate;
    this.tvDeviceName = tvDeviceName;
    this.tvFaultDetail = tvFaultDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFaultListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFaultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the row's own root; when parent is non-null, it
    // still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.adapter_fault_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFaultListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      // Each id is searched independently from rootView, so the views may sit at any depth under
      // the root, not only as direct children.
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_fault_detail;
      TextView tvFaultDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultDetail == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast.
      return new AdapterFaultListBinding((LinearLayout) rootView, tvCode, tvDate, tvDeviceName,
          tvFaultDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
