package com.rentafen.android.anjulife.login.activities;

import android.view.View;

import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.user.User;

import retrofit.RetrofitError;

/**
 * Callback for the social login request; every outcome hides socialLoginPb so the spinner never
 * stays visible.
 */
class LoginActivity$5 extends HttpRequestCallback<User> {
    final /* synthetic */ LoginActivity loginActivity;

    LoginActivity$5(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(User result) {
        // A null user in a successful response counts as a failed login, and the activity stays
        // open.
        if (result != null) {
            UserAccountCenter.getInstance().setLoginedUser(result);
            ApiCommonInfo.userId = result.getUser_id();
            SocketManager.restartChatService(this.loginActivity);
            this.loginActivity.toast("登录成功");
            // -1 is Activity.RESULT_OK, which tells the caller the login succeeded.
            this.loginActivity.setResult(-1);
            this.loginActivity.finish();
        } else {
            this.loginActivity.toast("登录失败,请稍后重试");
        }
        this.loginActivity.socialLoginPb.setVisibility(View.GONE);
    }

    @Override
    public void onError(int errcode, String errmsg) {
        // Shows the server's error message unchanged.
        this.loginActivity.toast(errmsg);
        this.loginActivity.socialLoginPb.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RetrofitError error) {
        this.loginActivity.toast("登录失败,请稍后重试");
        this.loginActivity.socialLoginPb.setVisibility(View.GONE);
    }
}
