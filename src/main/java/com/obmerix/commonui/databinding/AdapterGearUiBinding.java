/*
 * Binds the adapter_gear_ui layout, a LinearLayout root whose one required child is another
 * LinearLayout with the id view. inflate creates the tree and passes it to bind, which checks for
 * that child before building the instance.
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

import com.obmerix.commonui.R;

public final class AdapterGearUiBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout view;

	private AdapterGearUiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout view) {
		this.rootView = rootView;
		this.view = view;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterGearUiBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterGearUiBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Attachment is done by hand below rather than by the inflater, so a null parent is
		// allowed only when attachToParent is false.
		View root = inflater.inflate(R.layout.adapter_gear_ui, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterGearUiBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		missingId: {
			id = R.id.view;
			LinearLayout view = ViewBindings.findChildViewById(rootView, id);
			if (view == null) {
				break missingId;
			}

			// The root must itself be a LinearLayout, or this cast throws ClassCastException.
			return new AdapterGearUiBinding((LinearLayout) rootView, view);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
