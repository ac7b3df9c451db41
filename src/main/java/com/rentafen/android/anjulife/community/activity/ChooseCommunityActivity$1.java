package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.utils.Callback;
import com.rentafen.android.api.response.community.Community;

import java.util.LinkedList;

/**
 * Stores the history for the next successful list load; nothing is redrawn here.
 */
class ChooseCommunityActivity$1 implements Callback<LinkedList<Community>> {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$1(ChooseCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(LinkedList<Community> list) {
		activity.historyList = list;
	}
}
