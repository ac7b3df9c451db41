package com.rentafen.android.anjulife.community.activity;

import android.view.View;

import com.rentafen.android.anjulife.common.applog.UserUtil;

/**
 * Footer button. It passes the last search keyword, which is null if no search has run.
 */
class ChooseCommunityActivity$2 implements View.OnClickListener {
	final ChooseCommunityActivity activity;

	ChooseCommunityActivity$2(ChooseCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserUtil.getInstance().setActionEvent(this.activity.pageId, "0-140005", this.activity.bp);
		ApplyCommunityActivity.start(this.activity, this.activity.keyword);
	}
}
