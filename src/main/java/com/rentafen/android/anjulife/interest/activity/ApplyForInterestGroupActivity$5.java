package com.rentafen.android.anjulife.interest.activity;

import android.view.View;

class ApplyForInterestGroupActivity$5 implements android.view.View.OnClickListener
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$5(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	/**
	 * Uses the same path as the hardware back key.
	 */
	public void onClick(View v) {
		activity.log("1-150007");
		activity.onBackPressed();
	}
}
