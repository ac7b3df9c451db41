package com.rentafen.android.anjulife.useraccount.fragment;

import com.rentafen.android.anjulife.common.views.LoadingView;

/**
 * Retry restarts from page 1, so a success replaces the list.
 */
class GroupListFragment$4 implements LoadingView.RetryListener {
	final GroupListFragment fragment;

	GroupListFragment$4(GroupListFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public void onRetry() {
		fragment.page = 0;
		fragment.loadGroups();
	}
}
