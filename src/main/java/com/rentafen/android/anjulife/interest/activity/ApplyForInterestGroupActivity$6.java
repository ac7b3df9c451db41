package com.rentafen.android.anjulife.interest.activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.common.applog.UserUtil;

class ApplyForInterestGroupActivity$6 extends MaterialDialog.ButtonCallback
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$6(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		UserUtil.getInstance().setActionEvent("1-280000", "1-280003");
		dialog.dismiss();
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// Submits before dismissing; negative only closes the dialog.
		UserUtil.getInstance().setActionEvent("1-280000", "1-280002");
		activity.submit();
		dialog.dismiss();
	}
}
