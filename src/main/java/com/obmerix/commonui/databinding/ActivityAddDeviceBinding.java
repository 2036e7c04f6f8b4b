/*
 * Binds the add-device layout, whose ScrollView root carries two buttons and an EditText. inflate
 * builds the tree and hands it to bind, which checks the three children by id before calling the
 * private constructor; mainScroll is not looked up but is the root itself.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnFind;

  @NonNull
  public final EditText etMac;

  /**
   * Same object as the value getRoot returns, so it cannot be missing and has no id check.
   */
  @NonNull
  public final ScrollView mainScroll;

  private ActivityAddDeviceBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirm,
      @NonNull Button btnFind, @NonNull EditText etMac, @NonNull ScrollView mainScroll) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnFind = btnFind;
    this.etMac = etMac;
    this.mainScroll = mainScroll;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent, because attachToRoot is false; attaching
    // is done below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_find;
      Button btnFind = ViewBindings.findChildViewById(rootView, id);
      if (btnFind == null) {
        break missingId;
      }

      // Last lookup; if it fails, id still holds R.id.et_mac and that name appears in the
      // exception.
      id = R.id.et_mac;
      EditText etMac = ViewBindings.findChildViewById(rootView, id);
      if (etMac == null) {
        break missingId;
      }

      // The root view itself is the main scroll container.
      ScrollView mainScroll = (ScrollView) rootView;

      return new ActivityAddDeviceBinding((ScrollView) rootView, btnConfirm, btnFind, etMac,
          mainScroll);
    }
    // Reached only by a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
