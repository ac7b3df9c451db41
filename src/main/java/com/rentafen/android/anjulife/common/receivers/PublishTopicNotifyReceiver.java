/*
 * Turns a publish-result broadcast into a call on one static listener: result 0 means success and
 * 1 means failure. A missing extra defaults to 10, which matches neither value and is ignored.
 * When no listener is set, a failure is remembered in pendingFailure, while a success is dropped.
 */
package com.rentafen.android.anjulife.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发布帖子广播接收器
 */
public class PublishTopicNotifyReceiver extends BroadcastReceiver {

    public interface PublishTopicListener {

        /**
         * 发布帖子成功
         */
        void onPublishTopicSuccess();

        /**
         * 发布帖子失败
         */
        void onPublishTopicFail();

    }

    /**
     * This class only ever sets it to true.
     */
    public static boolean pendingFailure;

    /**
     * Process-wide; setting a new listener replaces the old one.
     */
    public static PublishTopicListener publishTopicListener;

    public static void setPublishTopicListener(PublishTopicListener listener) {
        publishTopicListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int result = intent.getIntExtra("com.rentafen.android.anjulife.common.services.PUBLISH_TOPIC_RESULT", 10);
        if (publishTopicListener != null) {
            if (result == 0) {
                publishTopicListener.onPublishTopicSuccess();
            } else if (result == 1) {
                publishTopicListener.onPublishTopicFail();
            }
        } else if (result == 1) {
            pendingFailure = true;
        }
    }
}
