/*
 * Binds the adapter_info_history layout: a LinearLayout root with two TextViews for time and
 * title, an ImageView and a TextView with id new_info_tv. inflate builds the tree and delegates to
 * bind, which looks up the four children in order and throws NullPointerException naming the first
 * one absent. bind can also be called alone on an existing tree.
 */
package com.obmerix.commonui.databinding;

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

import com.obmerix.commonui.R;

/**
 * 消息历史
 */
public final class AdapterInfoHistoryBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final TextView adapterInfoHistoryTime;

	@NonNull
	public final TextView adapterInfoHistoryTitle;

	@NonNull
	public final ImageView infoIv;

	@NonNull
	public final TextView newInfoTv;

	private AdapterInfoHistoryBinding(@NonNull LinearLayout rootView,
									  @NonNull TextView adapterInfoHistoryTime,
									  @NonNull TextView adapterInfoHistoryTitle,
									  @NonNull ImageView infoIv, @NonNull TextView newInfoTv) {
		this.rootView = rootView;
		this.adapterInfoHistoryTime = adapterInfoHistoryTime;
		this.adapterInfoHistoryTitle = adapterInfoHistoryTitle;
		this.infoIv = infoIv;
		this.newInfoTv = newInfoTv;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterInfoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
		// Same as the three-argument form with no parent, so the root is neither attached nor
		// given layout params from a container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterInfoHistoryBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Because false is passed here and the root is added by hand, attachToParent true with a
		// null parent fails at addView with NullPointerException.
		View root = inflater.inflate(R.layout.adapter_info_history, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterInfoHistoryBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		// A lookup that returns null breaks to the code after this block with id keeping the value
		// just tried. For example, when info_iv is absent the message names info_iv, even though
		// the time and title views were found.
		missingId: {
			id = R.id.adapter_info_history_time;
			TextView adapterInfoHistoryTime = ViewBindings.findChildViewById(rootView, id);
			if (adapterInfoHistoryTime == null) {
				break missingId;
			}

			id = R.id.adapter_info_history_title;
			TextView adapterInfoHistoryTitle = ViewBindings.findChildViewById(rootView, id);
			if (adapterInfoHistoryTitle == null) {
				break missingId;
			}

			id = R.id.info_iv;
			ImageView infoIv = ViewBindings.findChildViewById(rootView, id);
			if (infoIv == null) {
				break missingId;
			}

			id = R.id.new_info_tv;
			TextView newInfoTv = ViewBindings.findChildViewById(rootView, id);
			if (newInfoTv == null) {
				break missingId;
			}

			// Reached only when all four lookups succeed, and the root cast requires a
			// LinearLayout.
			return new AdapterInfoHistoryBinding((LinearLayout) rootView, adapterInfoHistoryTime,
					adapterInfoHistoryTitle, infoIv, newInfoTv);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
