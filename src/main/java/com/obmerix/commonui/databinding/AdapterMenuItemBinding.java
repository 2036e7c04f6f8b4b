/*
 * Binds the adapter_menu_item layout: a LinearLayout root containing a LinearLayout with id
 * menu_layout and a TextView with id menu_txt. The constructor is private, so instances come only
 * from the static inflate and bind methods.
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

public final class AdapterMenuItemBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout menuLayout;

	@NonNull
	public final TextView menuTxt;

	private AdapterMenuItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout menuLayout,
								   @NonNull TextView menuTxt) {
		this.rootView = rootView;
		this.menuLayout = menuLayout;
		this.menuTxt = menuTxt;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Attachment is left to the next step, so a caller passing attachToParent true must also
		// pass a non-null parent.
		View root = inflater.inflate(R.layout.adapter_menu_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterMenuItemBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		// menu_layout is checked before menu_txt, so when both are absent the exception names
		// menu_layout.
		missingId: {
			id = R.id.menu_layout;
			LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
			if (menuLayout == null) {
				break missingId;
			}

			id = R.id.menu_txt;
			TextView menuTxt = ViewBindings.findChildViewById(rootView, id);
			if (menuTxt == null) {
				break missingId;
			}

			// The root must be a LinearLayout for this cast; any other root type throws
			// ClassCastException here.
			return new AdapterMenuItemBinding((LinearLayout) rootView, menuLayout, menuTxt);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
