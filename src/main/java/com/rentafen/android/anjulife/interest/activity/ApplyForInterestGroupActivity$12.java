package com.rentafen.android.anjulife.interest.activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.common.applog.UserUtil;

class ApplyForInterestGroupActivity$12 extends MaterialDialog.ButtonCallback
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$12(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		// Negative only closes the dialog, so the user stays on the form.
		UserUtil.getInstance().setActionEvent("1-290000", "1-290003");
		dialog.dismiss();
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// Positive leaves the screen; dismissing first closes the dialog before the activity
		// finishes.
		UserUtil.getInstance().setActionEvent("1-290000", "1-290002");
		dialog.dismiss();
		activity.finish();
	}
}
