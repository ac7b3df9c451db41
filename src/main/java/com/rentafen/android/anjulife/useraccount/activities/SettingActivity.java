/*
 * Settings screen: links to the bundled about and agreement pages and shows whether an app update
 * is available. For a logged-in user it also offers logout and a no-disturb switch kept in step
 * with the server. onCreate binds the views, sets the title, starts the update check and sets up
 * the login-dependent controls, then registers clicks through bindEvent; every click arrives in
 * onClick keyed by view id. Logout clears the local user only after the server confirms, and
 * separately revokes a valid Weibo token.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.activities.DebugActivity;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.common.receivers.UpdateNotifyReceiver;
import com.rentafen.android.anjulife.common.services.AutoUpdateService;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.share.weibo.AccessTokenKeeper;
import com.rentafen.android.share.weibo.LogoutAPI;
import com.rentafen.android.utils.DevUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import retrofit.RetrofitError;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity{

    /**
     * Filled by SettingActivity$$ViewBinder when onCreate calls ButterKnife.bind; none can be used
     * before that.
     */
    @Bind(R.id.about_us)
    View aboutUs;

    @Bind(R.id.user_agreement)
    View userAgreement;

    @Bind(R.id.update_status)
    TextView updateStatus;

    /**
     * Bound to the save_btn id and shown only when a user is logged in.
     */
    @Bind(R.id.save_btn)
    TextView loginOutBtn;

    @Bind(R.id.say_hello)
    View sayHello;

    @Bind(R.id.say_hello_tb)
    ToggleButton toggleButton;

    /**
     * Routes the four clickable views to onClick; it needs the bound fields, so it runs after
     * ButterKnife.bind. The no-disturb switch is wired separately in onCreate.
     */
    @Override
    public void bindEvent() {
        aboutUs.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        updateStatus.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Page id sent with every action event this screen logs through UserUtil.
        setPageId("0-160000");
    }

    /**
     * In debug builds the centre title also opens DebugActivity when tapped; other builds show
     * plain text.
     */
    public void initTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setToolbarBackIcon();
        if (!DevUtil.isDebug()) {
            toolbarDelegate.setCenterTitle("设置");
        } else {
            toolbarDelegate.setCenterTitle("设置",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(
                                    SettingActivity.this,
                                    DebugActivity.class));
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        final MaterialDialog dialog;
        switch (v.getId()) {
            case R.id.about_us:
                //关于我们
                NormalWebViewActivity.launchActivity(
                        this,
                        "file:///android_asset/" + "anlifeIntro.html", "关于我们");
                // Each action code is logged together with this page's id.
                UserUtil.getInstance().setActionEvent(getPageId(), "0-160004");
                break;
            case R.id.user_agreement:
                //用户协议
                NormalWebViewActivity.launchActivity(
                        this,
                        "file:///android_asset/" + "regist_agreement.html", "用户协议");
                UserUtil.getInstance().setActionEvent(getPageId(), "0-160003");
                break;
            case R.id.update_status:
                //是否更新
                UserUtil.getInstance().setActionEvent(getPageId(), "0-160002");
                UpdateNotifyReceiver.showDefaultDialog(SettingActivity.this);
                break;
            // The cancelable progress dialog covers the logout request, and every callback below
            // dismisses it.
            case R.id.save_btn:
                //退出登录
                dialog = new MaterialDialog.Builder(SettingActivity.this)
                        .content("请稍后...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(true)
                        .show();
                // Only reachable while logged in, since the button is hidden otherwise, so
                // getLoginedUser is expected to be non-null here.
                ApiClient.userService.logout(UserAccountCenter.getInstance().getLoginedUser().getUser_id(), new HttpRequestCallback<Integer>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        dialog.dismiss();
                        toast(errMsg);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        dialog.dismiss();
                        toast("网络错误");
                    }

                    // Only a confirmed server logout clears the stored user and the socket session
                    // and closes the screen; errors leave the user logged in and the screen open.
                    @Override
                    public void onSuccess(Integer response) {
                        dialog.dismiss();
                        UserAccountCenter.getInstance().setLoginedUser(null);
                        SocketManager.userLogout(SettingActivity.this);
                        finish();
                    }
                });
                UserUtil.getInstance().setActionEvent(getPageId(), "0-160005");
                // The Weibo logout runs alongside the server call without waiting for its outcome,
                // and only for a stored token that is still valid.
                Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
                if (accessToken != null && accessToken.isSessionValid()) {
                    LogoutAPI logoutAPI = new LogoutAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
                    logoutAPI.logout(new RequestListener() {
                        @Override
                        public void onComplete(String s) {
                            // The token is cleared only when the reply's "result" is "true" in any
                            // letter case; an empty reply or any other value keeps it.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject json = JSONObject.parseObject(s);
                                if("true".equalsIgnoreCase(json.getString("result"))){
                                    AccessTokenKeeper.clear(SettingActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initTitle();

        // These callbacks set the update label. An available update makes it a tappable yellow
        // "更新"; no update and a failed check both show a disabled grey "最新版".
        AutoUpdateService.getInstance().startUpdate(this, new UpdateNotifyReceiver.UpdateState() {
            @Override
            public void onNeedNotUpdate() {
                super.onNeedNotUpdate();
                updateStatus.setText("最新版");
                updateStatus.setEnabled(false);
                updateStatus.setTextAppearance(SettingActivity.this, R.style.MediumGrayH3TextStyle);
            }

            @Override
            public void onNeedUpdate() {
                super.onNeedUpdate();
                updateStatus.setText("更新");
                updateStatus.setEnabled(true);
                updateStatus.setTextAppearance(SettingActivity.this, R.style.YellowH3TextStyle);
            }

            @Override
            public void onUpdateFail() {
                super.onUpdateFail();
                updateStatus.setText("最新版");
                updateStatus.setEnabled(false);
                updateStatus.setTextAppearance(SettingActivity.this, R.style.MediumGrayH3TextStyle);
            }

            @Override
            public void onUpdatePackageSuccess() {
                super.onUpdatePackageSuccess();
                startService(new Intent(SettingActivity.this, AutoUpdateService.class).putExtra("ACTION_EXTRA", 3));
            }
        });

        // Logged-in users get the logout button and the switch; otherwise the say-hello row and
        // logout button are hidden.
        if(UserAccountCenter.getInstance().isLogin()){
            loginOutBtn.setVisibility(View.VISIBLE);
            loginOutBtn.setText("退出登录");
            //免打扰模式
            toggleButton.setChecked(UserAccountCenter.getInstance().getLoginedUser().getNo_disturb() == 0);
            // One params object is shared by every toggle. Each change overwrites no_disturb and
            // sends a request, and the "已开启"/"已关闭" toast follows the state captured at that
            // change. A change the server did not save is put back.
            final UserModifyInfoParams params = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
            // The switch is checked for no_disturb 0 and set before this listener is attached, so
            // its initial state sends no request. Checked maps to no_disturb 0 and unchecked to 1.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    if(isChecked){
                        params.setNo_disturb(0);
                        log("0-160007");
                    }else{
                        params.setNo_disturb(1);
                        log("0-160006");
                    }
                    ApiClient.userService.userModifyInfo(params, new HttpRequestCallback<User>() {

                        @Override
                        public void onError(int errCode, String errMsg) {
                            toast(errMsg);
                            revert(compoundButton, isChecked);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            toast("网络错误");
                            revert(compoundButton, isChecked);
                        }

                        @Override
                        public void onSuccess(User response) {
                            // The returned User replaces the cached one, so later reads of
                            // no_disturb match the server.
                            UserAccountCenter.getInstance().updateUserInfo(response);
                            if(isChecked){
                                toast("已开启");
                            }else{
                                toast("已关闭");
                            }
                        }
                    });
                }

                /** Puts back the state the server still has, without sending it again. */
                void revert(CompoundButton compoundButton, boolean isChecked) {
                    // The listener must be off while setChecked runs; reattaching this same
                    // listener keeps later taps working.
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!isChecked);
                    compoundButton.setOnCheckedChangeListener(this);
                }
            });
        }else{
            sayHello.setVisibility(View.GONE);
            loginOutBtn.setVisibility(View.GONE);
        }

        // Click listeners go on last, after binding and after the login state has set visibility.
        bindEvent();
        // Logs the page visit.
        UserUtil.getInstance().setActionEvent(getPageId(), "0-160001");
    }

}
