/*
 * Signs a user in by one of three routes and sends all of them into one shared callback. The phone
 * route checks the number and asks SmsCodeSender for a code, which an SmsContent observer can
 * paste into the code field. It then posts the phone and code to loginBySms. The Weibo route runs
 * an SSO authorisation and posts its uid and token, while the WeChat route starts through
 * ShareUtil and resumes when the local ACTION_WECHAT_AUTH broadcast delivers a code. The SMS
 * observer and the broadcast receiver are registered in onCreate and must be released in
 * onDestroy, together with the count-down.
 */
package com.rentafen.android.anjulife.login.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.login.contentobserver.SmsContent;
import com.rentafen.android.anjulife.login.utils.SmsCodeSender;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.UserLoginParams;
import com.rentafen.android.api.request.user.WeChatParams;
import com.rentafen.android.api.request.user.WeiboLoginParams;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.share.WBAuthListener;
import com.rentafen.android.share.util.ShareUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;

import retrofit.RetrofitError;

/**
 * Sign-in: phone + SMS code, or a Weibo / WeChat account. Every path ends in {@link LoginCallback}
 * (store the user, restart chat, RESULT_OK and finish).
 */
public class LoginActivity extends BaseActivity implements SmsContent.SmsGetListener {

    /** local broadcast of wxapi.WXEntryActivity with the WeChat login "code" */
    public static final String ACTION_WECHAT_AUTH = "com.rentafen.android.anjulife.action.WECHAT_AUTH";
    /** getSmsCode type of a login code */
    private static final int SMS_TYPE_LOGIN = 1;

    /**
     * These views are looked up in onCreate, and every method below assumes onCreate has run.
     */
    EditText phoneEt;
    EditText codeEt;
    Button getCodeBtn;
    /** shown while any login request is in flight; LoginCallback hides it */
    ProgressBar socialLoginPb;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; its listener is this
     * activity, whose OnGetSms fills codeEt.
     */
    private SmsContent smsContent;
    private SmsCodeSender smsCodeSender;
    /**
     * Registered for ACTION_WECHAT_AUTH in onCreate; the intent's "code" extra goes straight into
     * WeChatParams, and the spinner is shown first because LoginCallback hides it on every
     * outcome.
     */
    private BroadcastReceiver wechatAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            socialLoginPb.setVisibility(View.VISIBLE);
            ApiClient.userService.wechatExtraLogin(new WeChatParams(intent.getStringExtra("code")),
                    new LoginCallback(LoginActivity.this));
        }
    };

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        codeEt = (EditText) findViewById(R.id.login_code_et);
        getCodeBtn = (Button) findViewById(R.id.login_get_code_btn);
        // Built after getCodeBtn is found, because SmsCodeSender keeps that button to disable and
        // relabel it.
        smsCodeSender = new SmsCodeSender(this, getCodeBtn);
        socialLoginPb = (ProgressBar) findViewById(R.id.login_social_pb);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_weibo_btn).setOnClickListener(this);
        findViewById(R.id.login_wechat_btn).setOnClickListener(this);
        toolbarDelegate.setCenterTitle("登录");
        setToolbarBackIcon();

        // fills the code in from the SMS as it arrives
        smsContent = new SmsContent(this, new Handler(), this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatAuthReceiver, new IntentFilter(ACTION_WECHAT_AUTH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three releases rely on onCreate having completed; cancel() stops a running
        // count-down so its ticks no longer touch the button.
        getContentResolver().unregisterContentObserver(smsContent);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatAuthReceiver);
        smsCodeSender.cancel();
    }

    @Override
    public void OnGetSms(String sms) {
        // Whatever text SmsContent hands over replaces the field's content, with no check here.
        codeEt.setText(sms);
    }

    @Override
    public void onClick(View v) {
        // The WeChat case doesn't show the spinner here, because its request only starts later in
        // wechatAuthReceiver.
        switch (v.getId()) {
            case R.id.login_get_code_btn:
                requestSmsCode();
                break;
            case R.id.login_btn:
                loginBySms();
                break;
            case R.id.login_weibo_btn:
                loginWeibo();
                break;
            case R.id.login_wechat_btn:
                ShareUtil.loginWeixin(this);
                break;
            default:
                break;
        }
    }

    /**
     * The phone typed, or null after a toast when it is empty or not 11 digits starting with 1.
     */
    private String checkedPhone() {
        // Trimmed first, so " 12345678901 " is checked as 12345678901.
        String phone = phoneEt.getText().toString().trim();
        if (phone.isEmpty()) {
            toast("请输入手机号");
            return null;
        }
        // matches() tests the whole string: 12345678901 passes, while 1234567890 (ten digits) and
        // 22345678901 (starts with 2) fail.
        if (!phone.matches("1\\d{10}")) {
            toast("手机号格式不正确");
            return null;
        }
        return phone;
    }

    /**
     * An invalid phone sends nothing and leaves the button enabled; button state after a send
     * belongs to SmsCodeSender.
     */
    private void requestSmsCode() {
        String phone = checkedPhone();
        if (phone != null) {
            smsCodeSender.send(phone, SMS_TYPE_LOGIN);
        }
    }

    /**
     * The phone is checked before the code, so with both fields wrong only the phone toast
     * appears.
     */
    private void loginBySms() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (code.isEmpty()) {
            toast("请输入验证码");
            return;
        }
        // Shown only after both checks pass, so a rejected form never leaves the spinner up.
        socialLoginPb.setVisibility(View.VISIBLE);
        ApiClient.userService.loginBySms(new UserLoginParams(phone, code), new LoginCallback(this));
    }

    private void loginWeibo() {
        // A new SsoHandler is made on every tap; the spinner only appears once a token has
        // arrived, so the cancel and exception paths have nothing to hide.
        ShareUtil.loginWeibo(this, new SsoHandler(), new WBAuthListener() {
            @Override
            public void onComplete(HashMap<String, String> values) {
                // Only "token" is tested; "uid" is read as given and is null when absent.
                if (values.containsKey("token")) {
                    socialLoginPb.setVisibility(View.VISIBLE);
                    ApiClient.userService.weiboExtraLogin(new WeiboLoginParams(values.get("uid"), values.get("token")),
                            new LoginCallback(LoginActivity.this));
                } else {
                    toast("微博授权失败");
                }
            }

            @Override
            public void onCancel() {
                toast("已取消微博授权");
            }

            @Override
            public void onException(String message) {
                toast(message);
            }
        });
    }

    /**
     * Callback for every login request; every outcome hides socialLoginPb so the spinner never
     * stays visible.
     */
    private static class LoginCallback extends HttpRequestCallback<User> {
        /**
         * Each request gets its own callback bound to the activity that started it; being static,
         * the class reaches the activity only through this field.
         */
        final LoginActivity loginActivity;

        LoginCallback(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        @Override
        public void onSuccess(User result) {
            // A null user in a successful response counts as a failed login, and the activity stays
            // open.
            if (result != null) {
                UserAccountCenter.getInstance().setLoginedUser(result);
                // Both the account centre and ApiCommonInfo.userId are set before the chat service
                // is restarted.
                ApiCommonInfo.userId = result.getUser_id();
                SocketManager.restartChatService(this.loginActivity);
                this.loginActivity.toast("登录成功");
                // RESULT_OK tells the caller the login succeeded.
                this.loginActivity.setResult(RESULT_OK);
                // finish() doesn't end this method, so the spinner is still hidden below.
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
            // A network failure gets a fixed message, because no server text exists here.
            this.loginActivity.toast("登录失败,请稍后重试");
            this.loginActivity.socialLoginPb.setVisibility(View.GONE);
        }
    }
}
