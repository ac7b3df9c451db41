package com.rentafen.android.anjulife.common.message;

import java.util.ArrayList;
import java.util.List;

public class ChatUnreadMsgManager {

    private static int unreadMsgCount;

    private static List<RedIconUpdateListener> redIconUpdateListeners;

    public static void addRedIconUpdateListener(RedIconUpdateListener listener) {
        if (listener != null) {
            if (redIconUpdateListeners == null) {
                redIconUpdateListeners = new ArrayList<>();
            }
            if (!redIconUpdateListeners.contains(listener)) {
                redIconUpdateListeners.add(listener);
            }
        }
    }

    public static int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public static void removeRedIconUpdateListener(RedIconUpdateListener listener) {
        if (listener != null && redIconUpdateListeners != null) {
            if (redIconUpdateListeners.contains(listener)) {
                redIconUpdateListeners.remove(listener);
            }
        }
    }

    public static void setUnreadMsgCount(int unreadMsgCount) {
        ChatUnreadMsgManager.unreadMsgCount = unreadMsgCount;
        if (redIconUpdateListeners != null) {
            for (RedIconUpdateListener listener : redIconUpdateListeners) {
                listener.onRedIconUpdate(unreadMsgCount);
            }
        }
    }

    public static interface RedIconUpdateListener {

        void onRedIconUpdate(int unreadMsgCount);
    }
}
