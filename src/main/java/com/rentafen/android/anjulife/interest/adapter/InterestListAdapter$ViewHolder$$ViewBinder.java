/*
 * Connects each view field of an interest list row holder to its view in the row, and detaches
 * them again later. bind finds each required view by resource id in the source and casts it to the
 * field's declared type. A missing id makes the lookup fail, and the quoted field name appears in
 * its message. unbind nulls the same nine fields, so the holder stops referring to the row's
 * views.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

public class InterestListAdapter$ViewHolder$$ViewBinder<T extends InterestListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title, "field 'community_title'");
		target.community_title = finder.castView(view, R.id.title, "field 'community_title'");
		view = finder.findRequiredView(source, R.id.interest_item_icon, "field 'icon'");
		target.icon = finder.castView(view, R.id.interest_item_icon, "field 'icon'");
		view = finder.findRequiredView(source, R.id.interest_item_title, "field 'title'");
		target.title = finder.castView(view, R.id.interest_item_title, "field 'title'");
		view = finder.findRequiredView(source, R.id.interest_item_desp, "field 'desp'");
		target.desp = finder.castView(view, R.id.interest_item_desp, "field 'desp'");
		view = finder.findRequiredView(source, R.id.interest_item_focus_num, "field 'focus'");
		target.focus = finder.castView(view, R.id.interest_item_focus_num, "field 'focus'");
		view = finder.findRequiredView(source, R.id.interest_item_time, "field 'time'");
		target.time = finder.castView(view, R.id.interest_item_time, "field 'time'");
		view = finder.findRequiredView(source, R.id.community_name, "field 'communityName'");
		target.communityName = finder.castView(view, R.id.community_name, "field 'communityName'");
		view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
		target.distance = finder.castView(view, R.id.distance, "field 'distance'");
		view = finder.findRequiredView(source, R.id.line, "field 'line'");
		// The line field is declared as a plain View, so the found view is stored without a cast.
		target.line = view;
	}

	@Override public void unbind(T target) {
		// Clears exactly the fields that bind filled, so a field added to bind must be cleared
		// here too.
		target.community_title = null;
		target.icon = null;
		target.title = null;
		target.desp = null;
		target.focus = null;
		target.time = null;
		target.communityName = null;
		target.distance = null;
		target.line = null;
	}
}
