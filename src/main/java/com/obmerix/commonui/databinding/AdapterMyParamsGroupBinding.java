/*
 * Binds the adapter_my_params_group layout, a LinearLayout root whose children include a header
 * row, two header side views, a name TextView, rename and delete TextViews, a SwipeLayout, an
 * expand area and a gears container. inflate builds the tree and calls bind, which looks up
 * thirteen children by id and throws NullPointerException naming the first absent one.
 * groupContentArea is not searched for like the others: it is the root cast to LinearLayout, so
 * getRoot and groupContentArea return the same object.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.obmerix.commonui.R;

/**
 * 传动组列表条目：标题行 + 展开后的子内容区
 */
public final class AdapterMyParamsGroupBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ImageView groupActiveIndicator;

	@NonNull
	public final ImageView groupArrow;

	@NonNull
	public final TextView groupBtnDelete;

	@NonNull
	public final TextView groupBtnRename;

	/**
	 * Not looked up by id; it holds the root itself, so changes made through it act on the whole
	 * item.
	 */
	@NonNull
	public final LinearLayout groupContentArea;

	@NonNull
	public final LinearLayout groupExpandArea;

	@NonNull
	public final LinearLayout groupGearsContainer;

	@NonNull
	public final View groupHeaderLeft;

	@NonNull
	public final View groupHeaderRight;

	@NonNull
	public final FrameLayout groupHeaderRow;

	@NonNull
	public final TextView groupModifyEntry;

	@NonNull
	public final TextView groupNameTv;

	@NonNull
	public final LinearLayout groupSwipeActionArea;

	/**
	 * A SwipeLayout from the com.daimajia.swipe library. The view with id swipe_layout must be of
	 * that type, or the assignment in bind throws ClassCastException.
	 */
	@NonNull
	public final SwipeLayout swipeLayout;

	private AdapterMyParamsGroupBinding(@NonNull LinearLayout rootView,
			@NonNull ImageView groupActiveIndicator, @NonNull ImageView groupArrow,
			@NonNull TextView groupBtnDelete, @NonNull TextView groupBtnRename,
			@NonNull LinearLayout groupContentArea, @NonNull LinearLayout groupExpandArea,
			@NonNull LinearLayout groupGearsContainer, @NonNull View groupHeaderLeft,
			@NonNull View groupHeaderRight, @NonNull FrameLayout groupHeaderRow,
			@NonNull TextView groupModifyEntry, @NonNull TextView groupNameTv,
			@NonNull LinearLayout groupSwipeActionArea, @NonNull SwipeLayout swipeLayout) {
		this.rootView = rootView;
		this.groupActiveIndicator = groupActiveIndicator;
		this.groupArrow = groupArrow;
		this.groupBtnDelete = groupBtnDelete;
		this.groupBtnRename = groupBtnRename;
		this.groupContentArea = groupContentArea;
		this.groupExpandArea = groupExpandArea;
		this.groupGearsContainer = groupGearsContainer;
		this.groupHeaderLeft = groupHeaderLeft;
		this.groupHeaderRight = groupHeaderRight;
		this.groupHeaderRow = groupHeaderRow;
		this.groupModifyEntry = groupModifyEntry;
		this.groupNameTv = groupNameTv;
		this.groupSwipeActionArea = groupSwipeActionArea;
		this.swipeLayout = swipeLayout;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static AdapterMyParamsGroupBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AdapterMyParamsGroupBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// With attachToParent true the parent must be non-null, since attachment happens through
		// parent.addView after inflation rather than inside the inflater.
		View root = inflater.inflate(R.layout.adapter_my_params_group, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AdapterMyParamsGroupBinding bind(@NonNull View rootView) {
		// Looks up every required child view; the first missing one is reported by its id.
		int id;
		// Each lookup that returns null breaks out with id still set to it, so the order of
		// lookups decides which id is named when several are absent.
		missingId: {
			id = R.id.group_active_indicator;
			ImageView groupActiveIndicator = ViewBindings.findChildViewById(rootView, id);
			if (groupActiveIndicator == null) {
				break missingId;
			}

			id = R.id.group_arrow;
			ImageView groupArrow = ViewBindings.findChildViewById(rootView, id);
			if (groupArrow == null) {
				break missingId;
			}

			id = R.id.group_btn_delete;
			TextView groupBtnDelete = ViewBindings.findChildViewById(rootView, id);
			if (groupBtnDelete == null) {
				break missingId;
			}

			id = R.id.group_btn_rename;
			TextView groupBtnRename = ViewBindings.findChildViewById(rootView, id);
			if (groupBtnRename == null) {
				break missingId;
			}

			// The content area is the root view itself
			LinearLayout groupContentArea = (LinearLayout) rootView;

			// By this point the root has already been cast to LinearLayout. A root of another type
			// therefore fails with ClassCastException after the first four lookups and never
			// reaches the remaining ones.
			id = R.id.group_expand_area;
			LinearLayout groupExpandArea = ViewBindings.findChildViewById(rootView, id);
			if (groupExpandArea == null) {
				break missingId;
			}

			id = R.id.group_gears_container;
			LinearLayout groupGearsContainer = ViewBindings.findChildViewById(rootView, id);
			if (groupGearsContainer == null) {
				break missingId;
			}

			id = R.id.group_header_left;
			View groupHeaderLeft = ViewBindings.findChildViewById(rootView, id);
			if (groupHeaderLeft == null) {
				break missingId;
			}

			id = R.id.group_header_right;
			View groupHeaderRight = ViewBindings.findChildViewById(rootView, id);
			if (groupHeaderRight == null) {
				break missingId;
			}

			id = R.id.group_header_row;
			FrameLayout groupHeaderRow = ViewBindings.findChildViewById(rootView, id);
			if (groupHeaderRow == null) {
				break missingId;
			}

			id = R.id.group_modify_entry;
			TextView groupModifyEntry = ViewBindings.findChildViewById(rootView, id);
			if (groupModifyEntry == null) {
				break missingId;
			}

			id = R.id.group_name_tv;
			TextView groupNameTv = ViewBindings.findChildViewById(rootView, id);
			if (groupNameTv == null) {
				break missingId;
			}

			id = R.id.group_swipe_action_area;
			LinearLayout groupSwipeActionArea = ViewBindings.findChildViewById(rootView, id);
			if (groupSwipeActionArea == null) {
				break missingId;
			}

			id = R.id.swipe_layout;
			SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
			if (swipeLayout == null) {
				break missingId;
			}

			// groupContentArea is passed twice, once as the root and once as the content-area
			// field, so both fields point at the same LinearLayout.
			return new AdapterMyParamsGroupBinding(groupContentArea, groupActiveIndicator,
					groupArrow, groupBtnDelete, groupBtnRename, groupContentArea,
					groupExpandArea, groupGearsContainer, groupHeaderLeft, groupHeaderRight,
					groupHeaderRow, groupModifyEntry, groupNameTv, groupSwipeActionArea,
					swipeLayout);
		}
		// id here is the one that failed. For example, it is group_header_row if the first eight
		// lookups found their views; getResourceName turns it into the package-qualified name used
		// in the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
