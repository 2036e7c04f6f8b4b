/*
 * Holds typed references to the views of the activity_modify_account layout so callers read fields
 * instead of searching the view tree. Both inflate overloads build the layout and hand its root to
 * bind. bind looks up seven required children in a fixed order and throws at the first one that is
 * absent. Otherwise it passes them, with the LinearLayout root, to the private constructor, which
 * sets each final field once.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityModifyAccountBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached only through getRoot, which returns it as
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountEt;

  @NonNull
  public final Button btnCode;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText codeEt;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutCountry;

  private ActivityModifyAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText accountEt,
      @NonNull Button btnCode, @NonNull Button btnConfirm, @NonNull EditText codeEt,
      @NonNull TextView countryTv, @NonNull LinearLayout layoutAccount,
      @NonNull LinearLayout layoutCountry) {
    this.rootView = rootView;
    this.accountEt = accountEt;
    this.btnCode = btnCode;
    this.btnConfirm = btnConfirm;
    this.codeEt = codeEt;
    this.countryTv = countryTv;
    this.layoutAccount = layoutAccount;
    this.layoutCountry = layoutCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller has to place getRoot() itself, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent,
    // while the addView below does the attaching, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_modify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyAccountBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before every lookup so that after a break it holds the view that was not
      // found. For example, if account_et resolves but btn_code does not, the exception names
      // btn_code and the five later lookups are skipped.
      id = R.id.account_et;
      EditText accountEt = ViewBindings.findChildViewById(rootView, id);
      if (accountEt == null) {
        break missingId;
      }

      id = R.id.btn_code;
      Button btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.code_et;
      EditText codeEt = ViewBindings.findChildViewById(rootView, id);
      if (codeEt == null) {
        break missingId;
      }

      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_country;
      LinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast expects the layout's root to be a
      // LinearLayout and throws ClassCastException for any other class.
      return new ActivityModifyAccountBinding((LinearLayout) rootView, accountEt, btnCode,
          btnConfirm, codeEt, countryTv, layoutAccount, layoutCountry);
    }
    // Runs only after a break; getResourceName turns the stored integer into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
