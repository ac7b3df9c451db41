/*
 * Sender of a chat, with a nickname, a numeric uid and a photo string. Chat.parseFrom fills it
 * from the JSON text in ChatMessage's from field, and ChatConveter copies it into Friend and
 * Message.
 */
package com.rentafen.android.chat.api;

public class ChatFrom {

    private String nickname;
    private long uid;
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public long getUid() {
        return uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ChatFrom{" +
                "nickname='" + nickname + '\'' +
                ", uid=" + uid +
                ", photo='" + photo + '\'' +
                '}';
    }
}
