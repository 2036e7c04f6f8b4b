/*
 * Binds the adapter_my_params_group_gear layout, a LinearLayout root with a title TextView and a
 * value TextView. inflate creates the tree and passes it to bind, which requires both children and
 * returns an instance holding the root and the two TextViews.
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

/**
 * 传动组展开区内单行齿位信息
 */
public final class AdapterMyParamsGroupGearBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final TextView gearRowTitle;

	@NonNull
	public final TextView gearRowValue;

	private AdapterMyParamsGroupGearBinding(@NonNull LinearLayout rootView,
											@NonNull TextView gearRowTitle,
											@NonNull TextView gearRowValue) {
		this.rootView = rootView;
		this.gearRowTitle = gearRowTitle;
		this.gearRowValue = gearRowValue;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterMyParamsGroupGearBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the returned root is detached and has no layout params from
		// a container until a caller adds it somewhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterMyParamsGroupGearBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// When attachToParent is true the root is added by addView after inflation, so parent must
		// then be non-null.
		View root = inflater.inflate(R.layout.adapter_my_params_group_gear, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterMyParamsGroupGearBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		// gear_row_title is checked first, so if both TextViews are absent the message names
		// gear_row_title.
		missingId: {
			id = R.id.gear_row_title;
			TextView gearRowTitle = ViewBindings.findChildViewById(rootView, id);
			if (gearRowTitle == null) {
				break missingId;
			}

			id = R.id.gear_row_value;
			TextView gearRowValue = ViewBindings.findChildViewById(rootView, id);
			if (gearRowValue == null) {
				break missingId;
			}

			// The cast requires the root to be a LinearLayout; any other type throws
			// ClassCastException.
			return new AdapterMyParamsGroupGearBinding((LinearLayout) rootView, gearRowTitle,
					gearRowValue);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
