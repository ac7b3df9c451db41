/*
 * Drives one get-code button. send disables the button and asks the user service for a code of the
 * given type. On success a 60-second count-down relabels the button every second and enables it at
 * the end. On an error or network failure the button is enabled at once, with a toast. The owning
 * screen must call cancel when it goes.
 */
package com.rentafen.android.anjulife.login.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;

import retrofit.RetrofitError;

/**
 * The "get code" button of the login and bind-phone screens: asks /user/getSmsCode for a phone,
 * then counts 60 s down on the button before it can ask again; an error enables it at once.
 */
public class SmsCodeSender {

    private final BaseActivity activity;
    private final Button getCodeBtn;
    private CountDownTimer countDownTimer;

    public SmsCodeSender(BaseActivity activity, Button getCodeBtn) {
        this.activity = activity;
        this.getCodeBtn = getCodeBtn;
    }

    public void send(String phone, int smsType) {
        // Disabled before the request, so repeated taps can't start a second request while one is
        // pending.
        getCodeBtn.setEnabled(false);
        ApiClient.userService.getSmsCode(phone, smsType, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                activity.toast("验证码已发送");
                // The button stays disabled; only onFinish enables it again.
                startCountDown();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                getCodeBtn.setEnabled(true);
                activity.toast(errmsg);
            }

            @Override
            public void onFailure(RetrofitError error) {
                getCodeBtn.setEnabled(true);
                activity.toast("网络连接失败，请稍后重试");
            }
        });
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 45300 ms left the label shows 45.
                getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
            }
        }.start();
    }

    /** Stops the count-down when the screen goes. */
    public void cancel() {
        // Null until a first code was sent successfully, so cancel on a screen that never sent one
        // does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
