/*
 * Binds the adapter_language_item layout, whose root is a LinearLayout, to typed fields for an
 * image, an inner layout and two text views. The inflate overloads inflate the layout and hand the
 * root to bind. bind looks up the four children by ID in declaration order and throws, naming the
 * ID, at the first one absent, so a returned binding never holds a null view.
 */
package com.obmerix.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonutils.R;

public final class AdapterLanguageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLanguage;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLanguageShow;

  private AdapterLanguageItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLanguage,
      @NonNull LinearLayout languageLayout, @NonNull TextView tvLanguage,
      @NonNull TextView tvLanguageShow) {
    this.rootView = rootView;
    this.ivLanguage = ivLanguage;
    this.languageLayout = languageLayout;
    this.tvLanguage = tvLanguage;
    this.tvLanguageShow = tvLanguageShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps inflate returning the layout's own root rather than
    // the parent, so bind works on the right view. The view is added afterwards, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLanguageItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path on the first missing view.
    int id;
    missingId: {
      id = R.id.iv_language;
      ImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.language_layout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language_show;
      TextView tvLanguageShow = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageShow == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // a cast error, not the missing-view message.
      return new AdapterLanguageItemBinding((LinearLayout) rootView, ivLanguage, languageLayout,
          tvLanguage, tvLanguageShow);
    }
    // When the first lookup fails, id is still R.id.iv_language and that resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
