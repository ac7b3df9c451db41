/*
 * Bootstraps the app process: onCreate publishes the instance as a static singleton, then sets up
 * device info, debug tools, preferences, image loading, both database helpers, app logging, the
 * API client and the push socket. The order matters because later steps read what earlier ones
 * set, such as the PhoneInfo device fields. Request context (user, community and city ids plus
 * device fields) is copied into ApiCommonInfo's static fields before ApiClient.init runs. A local
 * broadcast receiver is registered for push and chat actions, and the object keeps a foreground
 * flag and the latest location for other code to read through getInstance.
 */
package com.rentafen.android.anjulife;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.applog.AppLogService;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.common.message.PushMessageReceiver;
import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.chat.ChatDatabaseHelper;
import com.rentafen.android.utils.DevUtil;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.SocketConsts;

public class LifeApplication extends Application {
    
    // App标识ID
    private final String appId = "a-anlife";

    /**
     * 定位信息
     */
    private LocationInfo locationInfo = null;

    /**
     * Foreground flag, true once onCreate finishes and afterwards changed only through
     * setIsActive.
     */
    private boolean active;

    /**
     * Assigned first thing in onCreate, so getInstance returns null only before the Application
     * has been created.
     */
    private static LifeApplication instance;

    private void initApiCommonInfo() {
        // Each id falls back to 0 when its source is missing: no logged-in user gives userId 0,
        // and a null or empty community or city id gives 0. A present id such as "12" is parsed to
        // 12, while a non-numeric one makes parseInt throw NumberFormatException.
        long userId = UserAccountCenter.getInstance().getLoginedUser() != null ? UserAccountCenter.getInstance().getLoginedUser().getUser_id() : 0;
        int communityId = CommunityHelper.getInstance().getCommunity() != null && !TextUtils.isEmpty(CommunityHelper.getInstance().getCommunity().getId()) ? Integer.parseInt(CommunityHelper.getInstance().getCommunity().getId()) : 0;
        int cityId = CityHelper.getInstance().getCityId() != null && !TextUtils.isEmpty(CityHelper.getInstance().getCityId()) ? Integer.parseInt(CityHelper.getInstance().getCityId()) : 0;

        // The values are copied once here; this private method is called only from onCreate, after
        // PhoneInfo.initialize has filled the device fields read below.
        ApiCommonInfo.userCityId = cityId;
        ApiCommonInfo.userCommunityId = communityId;
        ApiCommonInfo.userId = userId;
        ApiCommonInfo.clientVersion = PhoneInfo.appVersion;
        ApiCommonInfo.deviceId = PhoneInfo.deviceId;
        ApiCommonInfo.platform = PhoneInfo.platform;
    }

    private void registerPushReceiver() {
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SocketConsts.actionReceiveData);
        intentFilter.addAction(SocketConsts.actionQuit);
        intentFilter.addAction("action_exit_chat");
        intentFilter.addAction("action_update_unread");
        // A single PushMessageReceiver handles all four actions, and LocalBroadcastManager
        // delivers to it only broadcasts sent within this process; nothing in this class
        // unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(new PushMessageReceiver(), intentFilter);
    }

    public static LifeApplication getInstance() {
        return instance;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so that getInstance is already non-null for the rest of
        // onCreate.
        instance = this;

        // 程序第一时间加载必要信息参数
        PhoneInfo.initialize(this, appId);

        // 开发调试工具初始化
        DevUtil.initialize(this);

        Preferences.loadDefaults();
        LifeImageLoader.init(this);

        //初始化数据库帮助实例
        DatabaseHelper.getHelper(this);

        //初始化聊天数据库帮助实例
        ChatDatabaseHelper.getHelper(this);

        //启动app日志
        AppLogService.start(this);

        //设置用户信息
        initApiCommonInfo();

        //初始化httpclient
        ApiClient.init();

        //注册push
        registerPushReceiver();

        //初始化push
        SocketManager.init(PhoneInfo.deviceId, PhoneInfo.appName, PushConfig.getPushHost());
        //启动聊天service
        SocketManager.startChatService(getApplicationContext());


        //标识当前应用处于前台
        active = true;
    }

    /**
     * Called from outside to record foreground state; onCreate itself only ever sets the flag to
     * true.
     */
    public void setIsActive(boolean isActive) {
        active = isActive;
    }

    /**
     * 实时更新定位信息
     */
    public void setLocationInfo(LocationInfo locationInfo) {
        // Replaces the stored location; getLocationInfo returns null until this is first called.
        this.locationInfo = locationInfo;
    }
}
