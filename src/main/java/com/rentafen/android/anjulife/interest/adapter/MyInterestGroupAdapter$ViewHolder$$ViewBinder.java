/*
 * Connects the three view fields of a group row holder to their views in the row, and detaches
 * them again. bind finds each view by resource id, fails with the quoted field name when one is
 * missing, and casts it to the field's type. unbind nulls the same fields.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.views.CircleImageView;

public class MyInterestGroupAdapter$ViewHolder$$ViewBinder<T extends MyInterestGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.my_interest_group_icon, "field 'myInterestGroupIcon'");
		target.myInterestGroupIcon = finder.castView(view, R.id.my_interest_group_icon, "field 'myInterestGroupIcon'");
		view = finder.findRequiredView(source, R.id.my_interest_group_name, "field 'myInterestGroupName'");
		target.myInterestGroupName = finder.castView(view, R.id.my_interest_group_name, "field 'myInterestGroupName'");
		view = finder.findRequiredView(source, R.id.my_applied_interest_group_status, "field 'myAppliedInterestGroupStatus'");
		target.myAppliedInterestGroupStatus = finder.castView(view, R.id.my_applied_interest_group_status, "field 'myAppliedInterestGroupStatus'");
	}

	/**
	 * Clears the same three fields that bind set.
	 */
	@Override public void unbind(T target) {
		target.myInterestGroupIcon = null;
		target.myInterestGroupName = null;
		target.myAppliedInterestGroupStatus = null;
	}
}
