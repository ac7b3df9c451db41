/*
 * Pairs a message id with a retry count; it is a plain holder with no logic of its own.
 */
package com.rentafen.android.chat.api;

public class ChatRetry {
    private long messageId;
    private int retryTime;

    public long getMessageId() {
        return messageId;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}
