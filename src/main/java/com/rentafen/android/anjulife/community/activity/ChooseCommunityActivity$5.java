package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.community.SearchCommunity;
import com.rentafen.android.utils.DebugUtil;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Search results replace every item and add no section headers, so every row is a Community.
 */
class ChooseCommunityActivity$5 extends HttpRequestCallback<SearchCommunity> {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$5(ChooseCommunityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(SearchCommunity response) {
		List<Community> result = response.getList();
		this.activity.listItems.clear();
		this.activity.listItems.addAll(result);
		this.activity.showResults(this.activity.adapter);
		// Runs after showResults so the empty text and the footer show for the search result.
		this.activity.updateEmptyState();
	}

	@Override
	public void onError(int code, String message) {
		this.activity.showNoNetwork();
		DebugUtil.e("zhangsan", "ChooseCommunityActivity---onError:" + message);
	}

	@Override
	public void onFailure(RetrofitError error) {
		this.activity.showNoNetwork();
		DebugUtil.e("zhangsan", "ChooseCommunityActivity---onFailure:" + error.getMessage());
	}
}
