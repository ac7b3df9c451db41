package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;

/**
 * 添加兴趣图
 */
class ApplyForInterestGroupActivity$11 implements MaterialDialog.ListCallback
{
	/**
	 * Holds the activity this picker dialog belongs to; the chosen source decides how the image
	 * comes back.
	 */
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$11(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		// Which is the item index, so 0 and 1 must stay in the order of the dialog's camera and
		// album entries.
		switch (which)
		{
			case 0:
				activity.log("1-150004");
				//拍照
				activity.imagePicker = ImagePicker.getNewInstance();
				activity.imagePicker.pickImagesFormCamera(activity, 16, "AnjuLife");
				break;
			case 1:
				activity.log("1-150003");
				//相册
				Intent i = ImagePickActivity.newIntent(activity, 0);
				// Request code 17 identifies the album result when it returns to the activity.
				activity.startActivityForResult(i, 17);
				break;
			default:
				break;
		}
	}
}
