package com.rentafen.android.anjulife.useraccount.fragment;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.user.HobbyList;

import retrofit.RetrofitError;

/**
 * Each callback checks only getActivity() before touching views.
 */
class HobbySelectFragment$2 extends HttpRequestCallback<HobbyList> {
	final HobbySelectFragment fragment;
	
	HobbySelectFragment$2(HobbySelectFragment owner) {
		super();
		fragment = owner;
	}
	
	@Override
	public void onError(int errorCode, String s) {
		if (fragment.getActivity() != null) {
			fragment.loadingView.setNoNetworkState();
			fragment.showToast(s);
		}
	}
	
	@Override
	public void onFailure(RetrofitError retrofitError) {
		if (fragment.getActivity() != null) {
			fragment.loadingView.setNoNetworkState();
			fragment.showToast("网络连接失败");
		}
	}
	
	@Override
	public void onSuccess(HobbyList hobbyList) {
		if (fragment.getActivity() != null) {
			// Fills the static cache shared by all instances.
			HobbySelectFragment.hobbies = hobbyList.getHobbies();
			fragment.loadingView.setContentState();
			// 0 is View.VISIBLE.
			fragment.content.setVisibility(0);
			fragment.bindUI();
		}
	}
}
