/*
 * Keeps one SocketService.Config, which init builds from the device id, app name and push host.
 * init must run first: until then every other method returns with no effect, except that
 * userLogout still clears the user and logs out the service. Each start, login and logout also
 * recounts the chat unread total, so the badge matches the user now set.
 */
package com.rentafen.android.anjulife.common.message;

import android.content.Context;

import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.SocketService;

/**
 * Starts the push socket service and tells it who is logged in. The logged-in user is the one in
 * ApiCommonInfo.userId (0 when logged out); the socket only runs while someone is logged in.
 */
public class SocketManager {

    private static SocketService.Config config;

    public static void init(String deviceId, String appName, String pushHost) {
        config = new SocketService.Config();
        config.address = pushHost;
        // register sends appId as "deviceId" and appToken as "appName"
        config.appId = deviceId;
        config.appToken = appName;
        config.needLogin = true;
        PushConfig.deviceId = deviceId;
    }

    public static void startChatService(Context context) {
        if (config == null) {
            return;
        }
        config.loginUid = ApiCommonInfo.userId;
        SocketService.start(context, config);
        PushMessageDispatcher.refreshChatUnreadCount(context);
    }

    /**
     * After a login: registers the new user on the running service, or starts it.
     */
    public static void restartChatService(Context context) {
        if (config == null) {
            return;
        }
        // SocketService.instance shows whether the service is running. If it is, the new user is
        // logged in on it with the config's loginToken; if not, the service is started.
        if (SocketService.instance != null) {
            config.loginUid = ApiCommonInfo.userId;
            SocketService.userLogin(context, config.loginUid, config.loginToken);
            PushMessageDispatcher.refreshChatUnreadCount(context);
        } else {
            startChatService(context);
        }
    }

    public static void userLogout(Context context) {
        // The user id is cleared first, so the recount below finds no user and posts 0.
        ApiCommonInfo.userId = 0;
        if (config != null) {
            config.loginUid = 0;
        }
        SocketService.userLogout(context);
        PushMessageDispatcher.refreshChatUnreadCount(context);
    }
}
