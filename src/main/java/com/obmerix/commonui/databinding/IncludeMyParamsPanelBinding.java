/*
 * Gives typed access to the views of the include_my_params_panel layout, so callers reach the
 * use-params text, the close image and the groups list without their own lookups. Both inflate
 * overloads end in bind. bind checks that each required child exists, casts the root to
 * LinearLayout and hands everything to the private constructor. A missing child stops this with a
 * NullPointerException that names its id. The root also fills the myParamsPanel field, so
 * getRoot() and myParamsPanel return the same object.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class IncludeMyParamsPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mpBtnUseParams;

  @NonNull
  public final ImageView mpCloseBtn;

  @NonNull
  public final RecyclerView mpRvGroups;

  @NonNull
  public final LinearLayout myParamsPanel;

  private IncludeMyParamsPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mpBtnUseParams, @NonNull ImageView mpCloseBtn,
      @NonNull RecyclerView mpRvGroups, @NonNull LinearLayout myParamsPanel) {
    this.rootView = rootView;
    this.mpBtnUseParams = mpBtnUseParams;
    this.mpCloseBtn = mpCloseBtn;
    this.mpRvGroups = mpRvGroups;
    this.myParamsPanel = myParamsPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMyParamsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMyParamsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params and
    // addView below does the attaching. That call needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.include_my_params_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMyParamsPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.mp_btn_use_params;
      TextView mpBtnUseParams = ViewBindings.findChildViewById(rootView, id);
      if (mpBtnUseParams == null) {
        break missingId;
      }

      id = R.id.mp_close_btn;
      ImageView mpCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (mpCloseBtn == null) {
        break missingId;
      }

      id = R.id.mp_rv_groups;
      RecyclerView mpRvGroups = ViewBindings.findChildViewById(rootView, id);
      if (mpRvGroups == null) {
        break missingId;
      }

      // No lookup happens here because the panel is the root itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout myParamsPanel = (LinearLayout) rootView;

      return new IncludeMyParamsPanelBinding((LinearLayout) rootView, mpBtnUseParams, mpCloseBtn,
          mpRvGroups, myParamsPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
