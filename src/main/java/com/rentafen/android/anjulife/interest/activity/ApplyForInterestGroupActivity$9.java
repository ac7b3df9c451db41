package com.rentafen.android.anjulife.interest.activity;

import com.rentafen.android.api.response.comm.UploadImageRet;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *  上传头像照片
 */
class ApplyForInterestGroupActivity$9 implements Callback<UploadImageRet>
{
	final ApplyForInterestGroupActivity activity;
	final File file;

	ApplyForInterestGroupActivity$9(ApplyForInterestGroupActivity applyforinterestgroupactivity, File file1)
	{
		this.activity = applyforinterestgroupactivity;
		this.file = file1;
	}

	public void failure(RetrofitError error) {
		activity.toast("网络连接失败");
	}

	public void success(UploadImageRet uploadimageret, Response response) {
		// The local file is deleted only after a successful upload, and the logo host and id are
		// set before the category call.
		if(uploadimageret.isOk()){
			file.delete();
			activity.groupInfo.setLogo_host(uploadimageret.getImage().getHost());
			activity.groupInfo.setLogo_id(uploadimageret.getImage().getId());
			activity.createGroup(activity.groupInfo.getCategory_id());
		} else{
			// The file stays on disk when the server rejects the image.
			activity.toast("上传头像失败!");
		}
	}
}
