package com.rentafen.android.anjulife.interest.activity;

import android.view.View;

class ApplyForInterestGroupActivity$4 implements android.view.View.OnClickListener
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$4(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	/**
	 * Logs the event before submitting, so the log entry comes first.
	 */
	public void onClick(View v) {
		activity.log("1-150006");
		activity.submit();
	}
}
