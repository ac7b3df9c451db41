/*
 * Keeps two kinds of unread state. The notice counts are a MessageCount that is replaced whole by
 * server answers and pushed to every RedIconUpdateListener. The chat total is summed from the
 * stored sessions on AjkExecutor and handed to ChatUnreadMsgManager on the main thread. dispatch
 * is the entry point for each push: a chat push updates storage and then the chat total, and a
 * notice triggers a count request. All state is static and shared by every caller.
 */
package com.rentafen.android.anjulife.common.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.chat.operation.ReceiverLogic;
import com.rentafen.android.anjulife.common.utils.AjkExecutor;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.comm.MessageCount;
import com.rentafen.android.chat.api.ChatMe;
import com.rentafen.android.chat.api.PushMessage;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Session;
import com.rentafen.android.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Routes a pushed message to chat or to a notice, and keeps the unread counts the red icons
 * show: the notice counts from the server and the chat total from chat.db.
 */
public class PushMessageDispatcher {

    private static final String TAG = "PushMessageDispatcher";

    /**
     * PushMessage.msg_type of a chat push (msg_content: array of chat messages); any other type
     * is a notice (msg_content: one MessageContent).
     */
    private static final int MSG_TYPE_CHAT = 1;

    /**
     * This is never null: it starts empty and is replaced only by a non-null answer or by
     * resetAllCount.
     */
    private static MessageCount messageCount = new MessageCount();

    /**
     * addRedIconUpdateListener skips null and any listener already in the list, so each listener
     * is called once per change.
     */
    private static List<RedIconUpdateListener> redIconUpdateListeners = new ArrayList<>();

    public interface RedIconUpdateListener {

        void onRedIconUpdate(int messageType, MessageCount messageCount);
    }

    public static MessageCount getMessageCount() {
        return messageCount;
    }

    public static void addRedIconUpdateListener(RedIconUpdateListener listener) {
        if (listener != null && !redIconUpdateListeners.contains(listener)) {
            redIconUpdateListeners.add(listener);
        }
    }

    public static void removeRedIconUpdateListener(RedIconUpdateListener listener) {
        redIconUpdateListeners.remove(listener);
    }

    /**
     * Resetting reports bizType 0 with a fresh MessageCount to every listener.
     */
    public static void resetAllCount() {
        setMessageCount(0, new MessageCount());
    }

    private static void setMessageCount(int bizType, MessageCount count) {
        messageCount = count;
        // A copy is iterated, so a listener may add or remove listeners while it is being called.
        for (RedIconUpdateListener listener : new ArrayList<>(redIconUpdateListeners)) {
            listener.onRedIconUpdate(bizType, count);
        }
    }

    /**
     * Asks the server for the logged-in user's unread notice counts (bizType 0: all) and shows
     * them; the callback, when given, gets the same answer.
     */
    public static void requestNotificationCount(final int bizType, final HttpRequestCallback<MessageCount> callback) {
        // When logged out, no request is made and the callback is never called.
        if (ApiCommonInfo.userId <= 0) {
            return;
        }
        ApiClient.commService.getMessageCount(ApiCommonInfo.userId, bizType, new HttpRequestCallback<MessageCount>() {
            @Override
            public void onSuccess(MessageCount result) {
                // A null answer keeps the old counts but is still passed to the callback.
                if (result != null) {
                    setMessageCount(bizType, result);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * A chat push is stored in chat.db off the main thread (only while logged in). A notice
     * refreshes the counts and is returned, for the caller to show when it asks to notify.
     */
    public static MessageContent dispatch(final Context context, final PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        if (pushMessage.getMsg_type() == MSG_TYPE_CHAT) {
            // The user id is read now, so the messages are stored under the user logged in when
            // the push arrived, even if that changes before the task runs.
            final long uid = ApiCommonInfo.userId;
            // A chat push that arrives while logged out is dropped.
            if (uid > 0) {
                AjkExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatMe chatMe = new ChatMe();
                        chatMe.setUser_id(uid);
                        try {
                            ReceiverLogic.handleMessage(context, pushMessage, chatMe);
                        } catch (RuntimeException e) {
                            DebugUtil.e(TAG, "bad chat push: " + e.getMessage());
                        }
                        postChatUnreadCount(context, uid);
                    }
                });
            }
            return null;
        }
        // A notice with no content returns null. Content that is not valid JSON throws here, out
        // to the caller.
        MessageContent content = pushMessage.getMsg_content() == null ? null
                : JSON.parseObject(pushMessage.getMsg_content(), MessageContent.class);
        if (content != null) {
            // Any notice refreshes all counts with bizType 0, not only the counts of its own kind.
            requestNotificationCount(0, null);
        }
        return content;
    }

    /**
     * Recounts the unread chat messages of the logged-in user and hands the total to
     * ChatUnreadMsgManager.
     */
    public static void refreshChatUnreadCount(final Context context) {
        final long uid = ApiCommonInfo.userId;
        AjkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postChatUnreadCount(context, uid);
            }
        });
    }

    private static void postChatUnreadCount(Context context, long uid) {
        long total = 0;
        // When logged out the total is 0, and after a database error it is whatever was summed so
        // far. It is posted in both cases.
        if (uid > 0) {
            try {
                for (Session session : new SessionDao(context).queryAllSession(uid)) {
                    total += session.getUnreadCount();
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "count unread: " + e.getMessage());
            }
        }
        // The long sum is cast to int for ChatUnreadMsgManager.
        final int count = (int) total;
        // This runs on the executor, so the manager is set by a post to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatUnreadMsgManager.setUnreadMsgCount(count);
            }
        });
    }
}
