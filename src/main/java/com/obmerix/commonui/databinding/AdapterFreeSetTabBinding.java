/*
 * Binds the adapter_free_set_tab layout, which has a LinearLayout root and one TextView found
 * beneath it. bind exposes the root twice, through getRoot and through llParent. It then resolves
 * tab_tv or throws NullPointerException naming that id.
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

public final class AdapterFreeSetTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object getRoot returns, because bind stores the cast root here instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final TextView tabTv;

  private AdapterFreeSetTabBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llParent,
      @NonNull TextView tabTv) {
    this.rootView = rootView;
    this.llParent = llParent;
    this.tabTv = tabTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFreeSetTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFreeSetTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_free_set_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFreeSetTabBinding bind(@NonNull View rootView) {
    // Taken from the root directly rather than by lookup, since the id search only covers views
    // under the root. This cast runs before any lookup, so a root that is not a LinearLayout fails
    // here with ClassCastException.
    LinearLayout llParent = (LinearLayout) rootView;

    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tab_tv;
      TextView tabTv = ViewBindings.findChildViewById(rootView, id);
      if (tabTv == null) {
        break missingId;
      }

      return new AdapterFreeSetTabBinding((LinearLayout) rootView, llParent, tabTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
