/*
 * Holds typed references to the views of the adapter_gear layout, whose root is a FrameLayout with
 * a LinearLayout, two TextViews for the left and right sides, a divider View and four more
 * TextViews below it. Either inflate overload creates the view tree and hands it to bind. bind
 * finds each child by id in a fixed order and builds an instance only when all eight are present,
 * and callers may also call bind directly on a tree inflated elsewhere. All fields are final, so
 * one instance stays tied to one view tree.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class AdapterGearBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final LinearLayout adapterGearLl;

	@NonNull
	public final TextView adapterGearTvLeft;

	@NonNull
	public final TextView adapterGearTvRight;

	@NonNull
	public final View dividerLine;

	@NonNull
	public final TextView tvCoefficient;

	@NonNull
	public final TextView tvCoefficientP;

	@NonNull
	public final TextView tvTitle;

	@NonNull
	public final TextView tvValue;

	private AdapterGearBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout adapterGearLl,
							   @NonNull TextView adapterGearTvLeft, @NonNull TextView adapterGearTvRight,
							   @NonNull View dividerLine, @NonNull TextView tvCoefficient,
							   @NonNull TextView tvCoefficientP, @NonNull TextView tvTitle,
							   @NonNull TextView tvValue) {
		this.rootView = rootView;
		this.adapterGearLl = adapterGearLl;
		this.adapterGearTvLeft = adapterGearTvLeft;
		this.adapterGearTvRight = adapterGearTvRight;
		this.dividerLine = dividerLine;
		this.tvCoefficient = tvCoefficient;
		this.tvCoefficientP = tvCoefficientP;
		this.tvTitle = tvTitle;
		this.tvValue = tvValue;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterGearBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root is not attached and gets no layout params from a
		// container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterGearBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so the inflater can build layout params for the root.
		// Attachment is always left false here and done by the next step when asked, so
		// attachToParent true requires a non-null parent.
		View root = inflater.inflate(R.layout.adapter_gear, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterGearBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		// Each failed lookup breaks out of this labeled block with id still holding the id just
		// tried, and the code after the block turns it into a resource name for the exception.
		missingId: {
			id = R.id.adapter_gear_ll;
			LinearLayout adapterGearLl = ViewBindings.findChildViewById(rootView, id);
			if (adapterGearLl == null) {
				break missingId;
			}

			id = R.id.adapter_gear_tv_left;
			TextView adapterGearTvLeft = ViewBindings.findChildViewById(rootView, id);
			if (adapterGearTvLeft == null) {
				break missingId;
			}

			id = R.id.adapter_gear_tv_right;
			TextView adapterGearTvRight = ViewBindings.findChildViewById(rootView, id);
			if (adapterGearTvRight == null) {
				break missingId;
			}

			id = R.id.divider_line;
			View dividerLine = ViewBindings.findChildViewById(rootView, id);
			if (dividerLine == null) {
				break missingId;
			}

			id = R.id.tv_coefficient;
			TextView tvCoefficient = ViewBindings.findChildViewById(rootView, id);
			if (tvCoefficient == null) {
				break missingId;
			}

			id = R.id.tv_coefficient_p;
			TextView tvCoefficientP = ViewBindings.findChildViewById(rootView, id);
			if (tvCoefficientP == null) {
				break missingId;
			}

			id = R.id.tv_title;
			TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
			if (tvTitle == null) {
				break missingId;
			}

			id = R.id.tv_value;
			TextView tvValue = ViewBindings.findChildViewById(rootView, id);
			if (tvValue == null) {
				break missingId;
			}

			// Reached only when all eight lookups succeed. The cast requires the passed root to be
			// a FrameLayout; otherwise a ClassCastException is thrown instead of the missing-view
			// exception.
			return new AdapterGearBinding((FrameLayout) rootView, adapterGearLl, adapterGearTvLeft,
					adapterGearTvRight, dividerLine, tvCoefficient, tvCoefficientP, tvTitle,
					tvValue);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
