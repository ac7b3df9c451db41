/*
 * Push payload with an int type, a message string and a content string. Its accessors are named
 * msg_type and msg_content, so bean-based JSON binding uses those keys.
 */
package com.rentafen.android.chat.api;

public class PushMessage {
    private int msgType;
    private String message;
    private String msgContent;

    public String getMessage() {
        return message;
    }

    public String getMsg_content() {
        return msgContent;
    }

    public int getMsg_type() {
        return msgType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg_content(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsg_type(int msgType) {
        this.msgType = msgType;
    }

}
