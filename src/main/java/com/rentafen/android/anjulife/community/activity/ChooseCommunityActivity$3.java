package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.community.GetCommunity;
import com.rentafen.android.utils.DebugUtil;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Result of the default community list.
 */
class ChooseCommunityActivity$3 extends HttpRequestCallback<GetCommunity> {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$3(ChooseCommunityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(GetCommunity response) {
		List<Community> list = response.getList();
		// A null or empty result keeps the earlier items. Otherwise the list is rebuilt: history
		// header and entries if any, then the nearby header and results.
		if (list != null && !list.isEmpty()) {
			this.activity.listItems.clear();
			if (this.activity.historyList != null && this.activity.historyList.size() > 0) {
				this.activity.listItems.add("历史小区");
				this.activity.listItems.addAll(this.activity.historyList);
			}
			this.activity.listItems.add("附近小区");
			// Only the first result is flagged, which selects the location click event.
			list.get(0).setIsLocationComm(true);
			this.activity.listItems.addAll(list);
		}
		this.activity.showResults(this.activity.adapter);
		// The no-data state shows only when nothing at all is listed, including items from earlier
		// loads.
		if (this.activity.listItems.isEmpty()) {
			this.activity.loadingView.setNoDataState();
		}
	}

	@Override
	public void onError(int code, String message) {
		// Shows the no-network state, whose retry repeats the current mode.
		this.activity.showNoNetwork();
		DebugUtil.e("zhangsan", "ChooseCommunityActivity---onError:" + message);
	}

	@Override
	public void onFailure(RetrofitError error) {
		this.activity.showNoNetwork();
		DebugUtil.e("zhangsan", "ChooseCommunityActivity---onFailure:" + error.getMessage());
	}
}
