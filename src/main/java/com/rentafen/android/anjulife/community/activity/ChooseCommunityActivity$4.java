package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.message.PushMessageDispatcher;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.user.User;

import retrofit.RetrofitError;

/**
 * Result of the community update sent after a pick.
 */
class ChooseCommunityActivity$4 extends HttpRequestCallback<User> {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$4(ChooseCommunityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(User user) {
		// Asks for the notification count again, following the reset done before the update.
		PushMessageDispatcher.requestNotificationCount(0, null);
	}

	@Override
	public void onError(int code, String message) {}

	@Override
	public void onFailure(RetrofitError error) {}
}
