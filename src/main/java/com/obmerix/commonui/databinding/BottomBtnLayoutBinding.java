/*
 * Binds the bottom_btn_layout layout, a RelativeLayout root holding one Button with id
 * btn_confirm. inflate builds the tree and delegates to bind, which fails with
 * NullPointerException naming btn_confirm if that button is absent.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class BottomBtnLayoutBinding implements ViewBinding {
	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final Button btnConfirm;

	private BottomBtnLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm) {
		this.rootView = rootView;
		this.btnConfirm = btnConfirm;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static BottomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BottomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Layout params come from the parent when one is given, but attaching is done by the next
		// step only when attachToParent is true, which then needs a non-null parent.
		View root = inflater.inflate(R.layout.bottom_btn_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BottomBtnLayoutBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		missingId: {
			id = R.id.btn_confirm;
			Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
			if (btnConfirm == null) {
				break missingId;
			}

			// The root must be a RelativeLayout, or this cast throws ClassCastException.
			return new BottomBtnLayoutBinding((RelativeLayout) rootView, btnConfirm);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
