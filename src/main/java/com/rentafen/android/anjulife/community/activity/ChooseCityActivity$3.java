package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.views.SideBar;

class ChooseCityActivity$3 implements SideBar.OnTouchChangedListener {
	final ChooseCityActivity activity;

	ChooseCityActivity$3(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchDown(char w) {
		// 0 is View.VISIBLE; the touched letter shows in the mask view.
		activity.mTextView.setVisibility(0);
		activity.mTextView.setText("" + w);
	}

	@Override
	public void onTouchUp() {
		// 8 is View.GONE.
		activity.mTextView.setVisibility(8);
	}
}
