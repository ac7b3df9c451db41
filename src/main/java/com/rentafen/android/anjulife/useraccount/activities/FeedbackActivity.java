/*
 * Sends a user report built from the screen's fields. onClick checks the text, then the login. It
 * then builds ReportParams from the logged-in user, the target id in the launching intent and the
 * fields, and posts them through interestService.report. Success closes the screen; errors keep it
 * open with the typed text for another try.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.ReportParams;

import retrofit.RetrofitError;

/**
 * Reports a user: its one caller, another user's profile, sends "page_type" 2 and "object_user_id".
 * The text and an optional phone go to /support/report, the endpoint that carries the target.
 */
public class FeedbackActivity extends BaseActivity {

    /** report_type of a user (1 is a topic, 2 a reply) */
    private static final int REPORT_TYPE_USER = 3;

    EditText contentEt;
    EditText phoneEt;

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEt = (EditText) findViewById(R.id.feedback_content_et);
        phoneEt = (EditText) findViewById(R.id.feedback_phone_et);
        findViewById(R.id.feedback_submit_btn).setOnClickListener(this);
        toolbarDelegate.setCenterTitle("举报");
        setToolbarBackIcon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.feedback_submit_btn) {
            return;
        }
        String content = contentEt.getText().toString().trim();
        // The content is checked before the login, so an empty report never sends the user to log
        // in.
        if (content.isEmpty()) {
            toast("请填写举报内容");
            return;
        }
        if (!UserAccountCenter.getInstance().isLogin()) {
            // Not started for a result: nothing is sent now, but the typed text stays, so tapping
            // submit again after logging in sends it.
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        ReportParams params = new ReportParams();
        params.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setReport_type(REPORT_TYPE_USER);
        // The extra must have been put as a long; a missing extra, or one of another type, gives
        // 0.
        params.setReport_id(getIntent().getLongExtra("object_user_id", 0));
        params.setReport_content(content);
        // Sent even when empty, since the phone is optional.
        params.setPhone(phoneEt.getText().toString().trim());
        ApiClient.interestService.report(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                toast("已举报");
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The server's error text is shown unchanged, and the screen stays open.
                toast(errorMsg);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                toast("网络异常");
            }
        });
    }
}
