/*
 * Splash screen that shows a layout, records an action event and sets the analytics channel, then
 * after a two-second delay opens either the user guide or the main screen and finishes itself. The
 * delay runs through a PageHandler that holds the activity only weakly, so a collected activity
 * drops the message instead of navigating.
 */
package com.rentafen.android.anjulife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.activities.GuideActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {

    PageHandler pageHandler;

    /**
     * Built on the main thread in onCreate with the default Handler constructor, so its messages
     * are handled on the main looper even when sent from another thread.
     */
    static class PageHandler extends Handler {
        private WeakReference<WelcomeActivity> activityRef;

        public PageHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != activityRef.get()) {
                activityRef.get().navigateNext(msg);
            }
        }
    }

    private void navigateNext(Message msg) {

        // The key defaults to true, so a device that has never stored it goes to the guide;
        // finish() in both branches keeps the splash off the back stack.
        if(Preferences.getSharedPreferences().getBoolean("SP_KEY_IS_SHOW_USER_GUIDE", true)){
            startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
            finish();
        } else {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
    }

    // 延迟发送跳转消息
    private void postDelayedNavigation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread only schedules the message and then ends; the wait and the
                // navigation happen on the handler's looper, and the message's what value is never
                // read.
                pageHandler.sendEmptyMessageDelayed(0, 2000); // 延迟2秒后跳转
            }
        }).start();
    }

    @Override
    protected void initViews() {
        setPageId("");

    }

    @Override
    public void onBackPressed() {
        // 启动页面不允许按手机返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseDefaultToolbar(false);
        setContentView(R.layout.activity_welcome);

        UserUtil.getInstance().setActionEvent("0-230000","0-230002");

        // 开启友盟在线参数功能
        MobclickAgent.updateOnlineConfig(this);
        // 提前设置渠道号
        AnalyticsConfig.setChannel(PhoneInfo.getChannel(this));

        // This must be created before postDelayedNavigation, whose thread posts to it.
        pageHandler = new PageHandler(this);
        postDelayedNavigation();
    }

}
