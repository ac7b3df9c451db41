/*
 * Message part of an incoming chat, with body text, a numeric type, an id and a send time, bound
 * through snake_case accessors. ChatConveter copies these values into the local Message.
 */
package com.rentafen.android.chat.api;

public class ChatMessage {
    private String body;
    private int msgType;
    private long msgId;
    /**
     * Read as seconds, because ChatConveter multiplies it by 1000 before storing.
     */
    private long sendTime;
    /**
     * From and group are raw JSON strings, not objects; Chat.parseFrom and parseGroup turn them
     * into ChatFrom and ChatGroup.
     */
    private String from;
    private String group;

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getGroup() {
        return group;
    }

    public long getMsg_id() {
        return msgId;
    }

    public int getMsg_type() {
        return msgType;
    }

    public long getSend_time() {
        return sendTime;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setMsg_id(long msgId) {
        this.msgId = msgId;
    }

    public void setMsg_type(int msgType) {
        this.msgType = msgType;
    }

    public void setSend_time(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "body='" + body + '\'' +
                ", msg_type=" + msgType +
                ", msg_id=" + msgId +
                ", send_time='" + sendTime + '\'' +
                ", from='" + from + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
