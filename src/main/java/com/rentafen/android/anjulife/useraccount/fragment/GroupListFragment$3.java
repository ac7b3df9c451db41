package com.rentafen.android.anjulife.useraccount.fragment;

import android.widget.Toast;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.MyInterestGroupList;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;

import retrofit.RetrofitError;

/**
 * Handles the group-list response and ignores it once the fragment is detached.
 */
class GroupListFragment$3 extends HttpRequestCallback<MyInterestGroupList> {
	final GroupListFragment fragment;
	
	GroupListFragment$3(GroupListFragment owner) {
		super();
		fragment = owner;
	}
	
	@Override
	public void onError(int errorCode, String message) {
		if (fragment.getActivity() != null && fragment.isAdded()) {
			fragment.loadingView.setNoNetworkState();
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(fragment.getActivity(), message, 0).show();
		}
	}
	
	@Override
	public void onFailure(RetrofitError retrofitError) {
		if (fragment.getActivity() != null && fragment.isAdded()) {
			fragment.loadingView.setNoNetworkState();
		}
	}
	
	@Override
	public void onSuccess(MyInterestGroupList myInterestGroupList) {
		if (fragment.getActivity() == null || !fragment.isAdded())
			return;
		else {
			if (fragment.refreshLv.isRefreshing())
				fragment.refreshLv.onRefreshComplete();
			// Only page 1 clears the list. Every other page appends.
			if (fragment.page == 1)
				fragment.groups.clear();
			if (myInterestGroupList.getGroups() != null && !myInterestGroupList.getGroups().isEmpty())
				fragment.groups.addAll(myInterestGroupList.getGroups());
			// Once has_more is 0, only pull-down refresh remains.
			if (myInterestGroupList.getHas_more() == 0)
				fragment.refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			fragment.adapter.notifyDataSetChanged();
			// Content shows only when at least one group is held, otherwise the no-data state.
			if (!fragment.groups.isEmpty()) {
				fragment.loadingView.setContentState();
				return;
			}
			fragment.loadingView.setNoDataState();
			return;
		}
	}
}
