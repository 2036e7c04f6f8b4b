/*
 * Wraps a view tree inflated from the activity_fine_tune_gear_newui layout in an object with one
 * typed final field per required child, plus the root for getRoot. Both inflate overloads end in
 * bind, which can also be applied to a tree that already exists. bind looks up eight ids in a
 * fixed order and builds the object only when all of them are found, throwing on the first one
 * absent. One entry, gearTypeSwitchBtn, is stored as a nested binding made from the view with that
 * id rather than as the view itself.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityFineTuneGearNewuiBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView activityFineTuneGearIv;

  public final TextView btnSaveUseParams;

  public final GearTypeSwitchBtnBinding gearTypeSwitchBtn;

  public final RecyclerView rvGears;

  public final TextView tvHintModified;

  public final TextView tvMyParams;

  public final TextView tvOriginalParams;

  public final TextView tvRestoreOriginal;

  private ActivityFineTuneGearNewuiBinding(LinearLayout rootView, ImageView activityFineTuneGearIv,
      TextView btnSaveUseParams, GearTypeSwitchBtnBinding gearTypeSwitchBtn, RecyclerView rvGears,
      TextView tvHintModified, TextView tvMyParams, TextView tvOriginalParams,
      TextView tvRestoreOriginal) {
    this.rootView = rootView;
    this.activityFineTuneGearIv = activityFineTuneGearIv;
    this.btnSaveUseParams = btnSaveUseParams;
    this.gearTypeSwitchBtn = gearTypeSwitchBtn;
    this.rvGears = rvGears;
    this.tvHintModified = tvHintModified;
    this.tvMyParams = tvMyParams;
    this.tvOriginalParams = tvOriginalParams;
    this.tvRestoreOriginal = tvRestoreOriginal;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFineTuneGearNewuiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFineTuneGearNewuiBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params during
    // inflation and the root is added separately below; attachToParent true with a null parent
    // therefore throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_fine_tune_gear_newui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFineTuneGearNewuiBinding bind(View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id still holding the id just tried; e.g.
    // if tv_my_params is absent, five lookups succeed first, id is R.id.tv_my_params at the break,
    // and the exception names it.
    missingId: {
      id = R.id.activity_fine_tune_gear_iv;
      ImageView activityFineTuneGearIv = ViewBindings.findChildViewById(rootView, id);
      if (activityFineTuneGearIv == null) {
        break missingId;
      }

      id = R.id.btn_save_use_params;
      TextView btnSaveUseParams = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveUseParams == null) {
        break missingId;
      }

      id = R.id.gearTypeSwitchBtn;
      View gearTypeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (gearTypeSwitchBtn == null) {
        break missingId;
      }
      // The wrap happens as soon as the view is found, so this nested bind runs even if a later
      // lookup ends in the exception.
      GearTypeSwitchBtnBinding binding_gearTypeSwitchBtn = GearTypeSwitchBtnBinding.bind(gearTypeSwitchBtn);

      id = R.id.rv_gears;
      RecyclerView rvGears = ViewBindings.findChildViewById(rootView, id);
      if (rvGears == null) {
        break missingId;
      }

      id = R.id.tv_hint_modified;
      TextView tvHintModified = ViewBindings.findChildViewById(rootView, id);
      if (tvHintModified == null) {
        break missingId;
      }

      id = R.id.tv_my_params;
      TextView tvMyParams = ViewBindings.findChildViewById(rootView, id);
      if (tvMyParams == null) {
        break missingId;
      }

      id = R.id.tv_original_params;
      TextView tvOriginalParams = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalParams == null) {
        break missingId;
      }

      id = R.id.tv_restore_original;
      TextView tvRestoreOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreOriginal == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; otherwise this cast throws ClassCastException even
      // though all lookups passed.
      return new ActivityFineTuneGearNewuiBinding((LinearLayout) rootView, activityFineTuneGearIv,
          btnSaveUseParams, binding_gearTypeSwitchBtn, rvGears, tvHintModified, tvMyParams,
          tvOriginalParams, tvRestoreOriginal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
