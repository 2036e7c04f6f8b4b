/*
 * View binding for the login language dropdown popup layout: a LinearLayout root holding a content
 * LinearLayout and a RecyclerView for the language list. Both inflate overloads go through bind.
 * bind looks up each required child by id and builds the binding, or throws NullPointerException
 * naming the first id it could not find.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class PopupLoginLanguageDropdownBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout layoutDropdownContent;

  /**
   * Same object as the root view; bind casts the root instead of looking up a child for this
   * field.
   */
  public final LinearLayout layoutDropdownRoot;

  public final RecyclerView rvLanguageList;

  private PopupLoginLanguageDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutDropdownContent, @NonNull LinearLayout layoutDropdownRoot,
      @NonNull RecyclerView rvLanguageList) {
    this.rootView = rootView;
    this.layoutDropdownContent = layoutDropdownContent;
    this.layoutDropdownRoot = layoutDropdownRoot;
    this.rvLanguageList = rvLanguageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLoginLanguageDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLoginLanguageDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so bind receives the inflated view itself; when asked, it
    // is added to parent afterwards.
    View root = inflater.inflate(R.layout.popup_login_language_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLoginLanguageDropdownBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.layout_dropdown_content;
      LinearLayout layoutDropdownContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutDropdownContent == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      LinearLayout layoutDropdownRoot = (LinearLayout) rootView;

      id = R.id.rv_language_list;
      RecyclerView rvLanguageList = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguageList == null) {
        break missingId;
      }

      return new PopupLoginLanguageDropdownBinding((LinearLayout) rootView,
          layoutDropdownContent, layoutDropdownRoot, rvLanguageList);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
