/*
 * Abstract incoming chat made of four parts: sender, group, message and the receiving user. The
 * message holds the sender and group as JSON text. A subclass's build parses that text into the
 * from and group fields, so setMessage must come before build.
 */
package com.rentafen.android.chat.api;

import com.alibaba.fastjson.JSON;

public abstract class Chat {

    private ChatFrom from;
    private ChatGroup group;
    private ChatMessage message;
    private ChatMe me;

    protected Chat() {

    }

    /**
     * With no message set this returns null instead of parsing.
     */
    protected ChatFrom parseFrom() {
        return getMessage() == null ? null : JSON.parseObject(getMessage().getFrom(), ChatFrom.class);
    }

    protected ChatGroup parseGroup() {
        return getMessage() == null ? null : JSON.parseObject(getMessage().getGroup(), ChatGroup.class);
    }

    public abstract Chat build();

    public void clear() {
        setFrom(null);
        setGroup(null);
        setMessage(null);
        setMe(null);
    }

    public ChatFrom getFrom() {
        return from;
    }

    public ChatGroup getGroup() {
        return group;
    }

    public ChatMe getMe() {
        return me;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setFrom(ChatFrom from) {
        this.from = from;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    public void setMe(ChatMe me) {
        this.me = me;
    }

    /**
     * Returns this so creation, message and build can be chained, as in
     * createChat(1).setMessage(m).build().
     */
    public Chat setMessage(ChatMessage message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "from=" + from +
                ", group=" + group +
                ", message=" + message +
                ", me=" + me +
                '}';
    }
}
