/*
 * Single-text message body. Its text can be set through a chaining setBody, and toJsonString turns
 * it into JSON with a text key.
 */
package com.rentafen.android.chat.api;

import com.alibaba.fastjson.JSON;

public class ChatTextBody {
    private String text;

    public ChatTextBody() {

    }

    public ChatTextBody(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public ChatTextBody setBody(String text) {
        setText(text);
        return this;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

}
