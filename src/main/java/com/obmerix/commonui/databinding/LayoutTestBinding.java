/*
 * Wraps the layout_test layout, a LinearLayout root with a single ViewPager. bind checks that the
 * pager exists before exposing it as a final field, and both inflate overloads end in bind.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obmerix.commonui.R;

public final class LayoutTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager dialogNewInformationViewpager;

  private LayoutTestBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager dialogNewInformationViewpager) {
    this.rootView = rootView;
    this.dialogNewInformationViewpager = dialogNewInformationViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters until
    // the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_new_information_viewpager;
      ViewPager dialogNewInformationViewpager = ViewBindings.findChildViewById(rootView, id);
      // A missing pager ends in a NullPointerException that names
      // dialog_new_information_viewpager, rather than a binding with a null field.
      if (dialogNewInformationViewpager == null) {
        break missingId;
      }

      return new LayoutTestBinding((LinearLayout) rootView, dialogNewInformationViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
