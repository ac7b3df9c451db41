package com.rentafen.android.anjulife.useraccount.fragment;

import com.rentafen.android.anjulife.common.views.LoadingView;

/**
 * Retry requests the hobby list again, without any cache check.
 */
class HobbySelectFragment$1 implements LoadingView.RetryListener {
	final HobbySelectFragment fragment;
	
	HobbySelectFragment$1(HobbySelectFragment owner) {
		super();
		fragment = owner;
	}
	
	@Override
	public void onRetry() {
		fragment.loadHobbies();
	}
}
