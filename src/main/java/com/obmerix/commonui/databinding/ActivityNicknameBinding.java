/*
 * Binds the activity_nickname layout, exposing a save Button and a nickname EditText under a
 * LinearLayout root. inflate builds the tree and defers to bind. bind finds both children and
 * throws, naming the first one that is missing.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityNicknameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText nicknameEt;

  /**
   * Private, so instances come only from bind, once both children are known to exist.
   */
  private ActivityNicknameBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull EditText nicknameEt) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.nicknameEt = nicknameEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; parent only informs layout params, and the addView below
    // attaches the view when requested.
    View root = inflater.inflate(R.layout.activity_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNicknameBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // If btn_save is present but nickname_et is absent, id is R.id.nickname_et at the break, so
      // the message names the EditText.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.nickname_et;
      EditText nicknameEt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast requires a LinearLayout root and throws
      // ClassCastException otherwise.
      return new ActivityNicknameBinding((LinearLayout) rootView, btnSave, nicknameEt);
    }
    // Runs only after a break; getResourceName expands the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
