/*
 * Wraps the fragment_about_check layout, which exposes no children by ID, so the binding holds
 * only its root. inflate builds the tree, and bind type-checks the root and stores it.
 */
package com.obmerix.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmerix.map.R;

public final class FragmentAboutCheckBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentAboutCheckBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutCheckBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null argument at runtime, so this explicit check fails fast
    // with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child lookups, the only requirement is that the root be a FrameLayout; otherwise the
    // cast throws ClassCastException.
    return new FragmentAboutCheckBinding((FrameLayout) rootView);
  }
}
