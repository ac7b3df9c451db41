package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.views.LoadingView;

/**
 * Retry for the default list; the list mode stays as it is.
 */
class ChooseCommunityActivity$6 implements LoadingView.RetryListener {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$6(ChooseCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		this.activity.showLoading();
		this.activity.loadCommunities();
	}
}
