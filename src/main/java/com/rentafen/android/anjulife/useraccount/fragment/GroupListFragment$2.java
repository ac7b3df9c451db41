package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;

/**
 * Opens the detail screen for the tapped group.
 */
class GroupListFragment$2 implements AdapterView.OnItemClickListener {
	final GroupListFragment fragment;

	GroupListFragment$2(GroupListFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift position, so they are subtracted first. The host activity must be a
		// BaseActivity for the log call's cast.
		int headerViewsCount = ((ListView) fragment.refreshLv.getRefreshableView()).getHeaderViewsCount();
		InterestDetailActivity.start(fragment.getActivity(), Integer.valueOf(Integer.parseInt(fragment.groups.get(position - headerViewsCount).getId())));
		((BaseActivity) fragment.getActivity()).log("1-310002");
	}
}
