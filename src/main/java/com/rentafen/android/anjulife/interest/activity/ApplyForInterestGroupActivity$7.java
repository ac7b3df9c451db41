package com.rentafen.android.anjulife.interest.activity;

import android.text.TextUtils;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.utils.ToastUtils;

import retrofit.RetrofitError;

class ApplyForInterestGroupActivity$7 extends HttpRequestCallback<Integer>
{
	final ApplyForInterestGroupActivity activity;

	ApplyForInterestGroupActivity$7(ApplyForInterestGroupActivity applyforinterestgroupactivity)
	{
		this.activity = applyforinterestgroupactivity;
	}

	public void onError(int errno, String errText) {
		activity.dismissLoading();
		// An empty server message falls back to a generic text.
		if(TextUtils.isEmpty(errText)){
			errText = "提交错误";
		}
		ToastUtils.showNormalToast(activity, errText);
	}

	public void onFailure(RetrofitError error) {
		activity.dismissLoading();
		activity.showConfirmDialog(2);
	}

	public void onSuccess(Integer result) {
		// Only a result of 1 counts as success; -1 is RESULT_OK. The loading view is left up
		// because the activity finishes.
		if(result.intValue() == 1){
			ToastUtils.showNormalToast(activity, "提交成功");
			activity.setResult(-1);
			activity.finish();
		} else{
			activity.dismissLoading();
			ToastUtils.showNormalToast(activity, "提交失败");
		}
	}
}
