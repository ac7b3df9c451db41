package com.rentafen.android.anjulife.interest.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class ApplyForInterestGroupActivity$3 implements android.view.View.OnTouchListener
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$3(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP; touchDownTime is shared with the name
		// field's listener.
		switch (event.getAction()) {
			case 0:
				// Stops the parent from taking the gesture while the finger is down; released on
				// up.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				activity.touchDownTime = System.currentTimeMillis();
				break;
			case 1:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				// a short tap focuses the field and brings up the keyboard
				if(System.currentTimeMillis() - activity.touchDownTime < ViewConfiguration.getLongPressTimeout()){
					activity.setPanelVisible(false);
					activity.showKeyboard(true);
					activity.interestGroupDescEt.requestFocus();
				}
				break;
		}
		// Returning false lets the view still handle the touch itself.
		return false;
	}
}
