/*
 * Holds the receiving user's id. fastjson binds it through the user_id accessors, and ChatConveter
 * copies it into Friend and Message.
 */
package com.rentafen.android.chat.api;

public class ChatMe {
    private long userId;

    public long getUser_id() {
        return userId;
    }

    public void setUser_id(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ChatMe{" +
                "user_id=" + userId +
                '}';
    }
}
