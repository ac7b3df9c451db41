/*
 * Handles broadcasts in a fixed order: the unread-change actions first, then the quit action, and
 * only then a body extra. A broadcast with none of these does nothing. The body is parsed into a
 * PushMessage and routed through PushMessageDispatcher, and a notice it returns is shown only when
 * its is_notify flag is set.
 */
package com.rentafen.android.anjulife.common.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rentafen.android.anjulife.common.activities.TranslucentActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.chat.api.PushMessage;
import com.rentafen.android.utils.DebugUtil;
import com.rentafen.mobile.pushclient.socket.SocketConsts;

/**
 * Gets what the socket service reads: a pushed body (chat or notice) or the server's quit, sent
 * when the account logs in on another device; and the chat screens' news that unread counts changed.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // a chat was left or a session deleted: the unread total is counted again
        if ("action_exit_chat".equals(intent.getAction()) || "action_update_unread".equals(intent.getAction())) {
            PushMessageDispatcher.refreshChatUnreadCount(context);
            return;
        }
        if (SocketConsts.actionQuit.equals(intent.getAction())) {
            // The logged-in user is cleared before the socket logout, and the other-login dialog
            // is shown last.
            UserAccountCenter.getInstance().setLoginedUser(null);
            SocketManager.userLogout(context);
            TranslucentActivity.showDialog(context, TranslucentActivity.TYPE_OTHER_LOGIN);
            return;
        }
        String body = intent.getStringExtra(SocketConsts.keyBody);
        if (body == null) {
            return;
        }
        // A malformed body, either the push itself or a notice's content, is caught here and only
        // logged.
        try {
            PushMessage pushMessage = JSON.parseObject(body, PushMessage.class);
            MessageContent content = PushMessageDispatcher.dispatch(context, pushMessage);
            if (content != null && content.is_notify()) {
                NotifitionManager.handleNotification(context, pushMessage.getMessage(), content);
            }
        } catch (JSONException e) {
            DebugUtil.e("PushMessageReceiver", "bad push body: " + body);
        }
    }
}
