package com.rentafen.android.anjulife.interest.activity;

import android.graphics.BitmapFactory;

class ApplyForInterestGroupActivity$8
	implements Runnable
{
	final ApplyForInterestGroupActivity activity;
	final android.graphics.BitmapFactory.Options options;
	final int targetHeight;

	ApplyForInterestGroupActivity$8(ApplyForInterestGroupActivity applyforinterestgroupactivity, android.graphics.BitmapFactory.Options options1, int k)
	{
		activity = applyforinterestgroupactivity;
		options = options1;
		targetHeight = k;
	}

	public void run()
	{
		// Integer division rounds down, e.g. 600 / 150 gives 4, while 600 / 250 gives 2.
		options.inSampleSize = targetHeight / activity.interestGroupIcon.getHeight();
	}
}
