/*
 * Outgoing text message body holding a single text field.
 */
package com.rentafen.android.chat.api;

public class ChatSendTextBody {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
