package com.rentafen.android.anjulife.useraccount.fragment;

import android.widget.ListView;

import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;

/**
 * Pull-down resets to page 0 so the next load fetches page 1 and replaces the list. Pull-up
 * fetches the following page.
 */
class GroupListFragment$1 implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final GroupListFragment fragment;
	
	GroupListFragment$1(GroupListFragment owner) {
		super();
		fragment = owner;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.page = 0;
		fragment.loadGroups();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadGroups();
	}
}
