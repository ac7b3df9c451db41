/*
 * Shows the property home of the selected community. onCreate binds the views and click targets,
 * then loadHome requests the data. The response is kept in home and drawn by showHome. onClick
 * reads the same field, so both taps do nothing until a response has arrived, and they stay inert
 * after an error or network failure.
 */
package com.rentafen.android.anjulife.property.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.property.PropertyHome;
import com.rentafen.android.api.response.property.PropertyNotificationBody;

import retrofit.RetrofitError;

/**
 * The property management's home (home activity type 8): the community's newest notice (tap: its
 * page), the property office's phone (tap: dial) and the way to all notices.
 */
public class PropertyActivity extends BaseActivity {

    private TextView titleTv;
    private TextView contentTv;
    private TextView timeTv;
    private TextView phoneTv;
    /**
     * Null until getPropertyHome succeeds; showHome and onClick read it.
     */
    private PropertyHome home;

    @Override
    protected void initViews() {
        setPageId("2-110000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        setToolbarBackIcon();
        toolbarDelegate.setCenterTitle(getString(R.string.property_title));
        titleTv = (TextView) findViewById(R.id.property_latest_title_tv);
        contentTv = (TextView) findViewById(R.id.property_latest_content_tv);
        timeTv = (TextView) findViewById(R.id.property_latest_time_tv);
        phoneTv = (TextView) findViewById(R.id.property_phone_tv);
        findViewById(R.id.property_latest_ll).setOnClickListener(this);
        findViewById(R.id.property_phone_ll).setOnClickListener(this);
        findViewById(R.id.property_all_notices_tv).setOnClickListener(this);
        loadHome();
    }

    private void loadHome() {
        // "0" is sent as the user id when nobody is logged in, as the notice list does.
        String uid = "0";
        if (UserAccountCenter.getInstance().isLogin()) {
            uid = String.valueOf(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        }
        // The community is read from CommunityHelper at load time; the two literal arguments are
        // passed unchanged.
        ApiClient.propertyService.getPropertyHome(uid, CommunityHelper.getInstance().getCommunity().getId(),
                "0", "1", new HttpRequestCallback<PropertyHome>() {
                    @Override
                    public void onSuccess(PropertyHome propertyHome) {
                        // Stored before showHome is called, because showHome reads home without a
                        // null check.
                        home = propertyHome;
                        showHome();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The server message is shown, and home stays null, so the taps stay
                        // inactive.
                        toast(message);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        toast("加载数据失败");
                    }
                });
    }

    private void showHome() {
        // A missing msg or a missing msg_content both leave body null, and then the three notice
        // views keep their layout text.
        PropertyNotificationBody body = home.getMsg() == null ? null : home.getMsg().getMsg_content();
        if (body != null) {
            titleTv.setText(body.getTitle());
            contentTv.setText(body.getContent());
            timeTv.setText(body.getTime_str());
        }
        // The phone is drawn even when there is no notice.
        phoneTv.setText(home.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.property_latest_ll:
                // Uses the same chain of null checks as showHome, so a tap on a home without a
                // notice does nothing.
                if (home != null && home.getMsg() != null && home.getMsg().getMsg_content() != null) {
                    NormalWebViewActivity.launchActivity(this, home.getMsg().getMsg_content().getUrl(), "通知详情");
                }
                break;
            case R.id.property_phone_ll:
                // TextUtils.isEmpty covers both null and an empty phone; ACTION_DIAL only opens
                // the dialer with the number filled in and places no call.
                if (home != null && !TextUtils.isEmpty(home.getPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + home.getPhone())));
                }
                break;
            case R.id.property_all_notices_tv:
                // Opened with no extras; the list finds its own data.
                startActivity(new Intent(this, PropertyNotificationActivity.class));
                break;
        }
    }
}
