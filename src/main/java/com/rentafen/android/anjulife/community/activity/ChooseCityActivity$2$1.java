package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.DebugUtil;

import retrofit.RetrofitError;

/**
 * Result of the community update sent after a city tap. The screen finishes without waiting, so
 * errors and failures are ignored.
 */
class ChooseCityActivity$2$1 extends HttpRequestCallback<User> {
	final ChooseCityActivity$2 listener;

	ChooseCityActivity$2$1(ChooseCityActivity$2 listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onSuccess(User model) {
		DebugUtil.d("zhangsan", "userService.userModifyInfo---onSuccess");
	}

	@Override
	public void onError(int code, String message) {}

	@Override
	public void onFailure(RetrofitError error) {}
}
