/*
 * Binds a phone number to the logged-in account with an SMS code. The phone and code flow through
 * checkedPhone, SmsCodeSender and an SmsContent observer as on the login screen, but bindPhone
 * also posts the logged-in user's id to bindPhoneBySms. On success the user is fetched again and
 * stored through UserAccountCenter, and the screen closes whatever that fetch returns. A failed
 * binding keeps the screen open with a toast. The observer and the count-down live from onCreate
 * to onDestroy.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.login.contentobserver.SmsContent;
import com.rentafen.android.anjulife.login.utils.SmsCodeSender;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.BindPhoneParams;
import com.rentafen.android.api.response.user.User;

import retrofit.RetrofitError;

/**
 * Binds a phone to the logged-in account (the centre opens it when no phone is bound): phone, SMS
 * code, then the user is fetched again so every screen shows the phone.
 */
public class UserAccountBindPhoneActivity extends BaseActivity implements SmsContent.SmsGetListener {

    /** getSmsCode type of a binding code */
    private static final int SMS_TYPE_BIND = 2;

    EditText phoneEt;
    EditText codeEt;
    Button getCodeBtn;
    /**
     * Both are created in onCreate; onDestroy unregisters the observer and cancels the count-down.
     */
    private SmsContent smsContent;
    private SmsCodeSender smsCodeSender;

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_bind_phone);
        phoneEt = (EditText) findViewById(R.id.bind_phone_et);
        codeEt = (EditText) findViewById(R.id.bind_code_et);
        getCodeBtn = (Button) findViewById(R.id.bind_get_code_btn);
        // Needs getCodeBtn to be found first, because SmsCodeSender keeps that button.
        smsCodeSender = new SmsCodeSender(this, getCodeBtn);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.bind_submit_btn).setOnClickListener(this);
        toolbarDelegate.setCenterTitle("绑定手机");
        setToolbarBackIcon();
        smsContent = new SmsContent(this, new Handler(), this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsContent);
        smsCodeSender.cancel();
    }

    @Override
    public void OnGetSms(String sms) {
        // The text from SmsContent replaces the field's content.
        codeEt.setText(sms);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_get_code_btn:
                requestSmsCode();
                break;
            case R.id.bind_submit_btn:
                bindPhone();
                break;
            default:
                break;
        }
    }

    /** The phone typed, or null after a toast when it is empty. */
    private String checkedPhone() {
        // Only emptiness is checked: any non-empty trimmed text is accepted, with no 11-digit test
        // as on the login screen.
        String phone = phoneEt.getText().toString().trim();
        if (phone.isEmpty()) {
            toast("请输入手机号");
            return null;
        }
        return phone;
    }

    private void requestSmsCode() {
        String phone = checkedPhone();
        if (phone != null) {
            smsCodeSender.send(phone, SMS_TYPE_BIND);
        }
    }

    /**
     * The phone is checked before the code, as on the login screen.
     */
    private void bindPhone() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (code.isEmpty()) {
            toast("请输入验证码");
            return;
        }
        // Final, so both callbacks below use the same id; this screen relies on a user being
        // logged in.
        final long userId = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        ApiClient.userService.bindPhoneBySms(new BindPhoneParams(userId, phone, code), new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                toast("绑定成功");
                // The success toast comes before the refetch, so it shows even if the refetch
                // fails.
                ApiClient.userService.getUserInfo(userId, new HttpRequestCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Only a successful fetch updates the stored user; on error or failure the
                        // screen still closes, and the stored user keeps its old data.
                        UserAccountCenter.getInstance().updateUserInfo(user);
                        finish();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        finish();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // A binding error keeps the screen open so the user can correct the phone or the
                // code.
                toast(errmsg);
            }

            @Override
            public void onFailure(RetrofitError error) {
                toast("网络连接失败，请稍后重试");
            }
        });
    }
}
