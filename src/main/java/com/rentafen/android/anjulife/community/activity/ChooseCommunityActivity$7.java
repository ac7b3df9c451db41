package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.views.LoadingView;

/**
 * Retry for search with the last keyword; an empty one reloads the default list.
 */
class ChooseCommunityActivity$7 implements LoadingView.RetryListener {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$7(ChooseCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		this.activity.showLoading();
		this.activity.search(this.activity.keyword);
	}
}
