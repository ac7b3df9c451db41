/*
 * Holds one property notice: an int read flag, id, time, sub-business type and a nested
 * PropertyNotificationBody. The copy constructor gives the copy a body object of its own, so edits
 * to the copy's body never reach the source notice.
 */
package com.rentafen.android.api.response.property;

/**
 * 物业通知
 */
public class PropertyNotification {

    private int isRead;// 是否已读

    private PropertyNotificationBody msgContent;

    private String msgId;

    private String msgTime;// 消息时间

    private String subBizType;// 子业务类型

    public PropertyNotification() {
    }

    /**
     * A null source leaves every field at its default: isRead is 0 and the rest are null. A source
     * whose body is null still yields a new, empty body, because the body's copy constructor
     * accepts null.
     */
    public PropertyNotification(PropertyNotification info) {
        if (null != info) {
            msgId = info.msgId;
            subBizType = info.subBizType;
            msgContent = new PropertyNotificationBody(info.getMsg_content());
            msgTime = info.getMsg_time();
            isRead = info.getIs_read();
        }
    }

    public int getIs_read() {
        return isRead;
    }

    public PropertyNotificationBody getMsg_content() {
        return msgContent;
    }

    public String getMsg_id() {
        return msgId;
    }

    public String getMsg_time() {
        return msgTime;
    }

    public String getSub_biz_type() {
        return subBizType;
    }

    public void setIs_read(int isRead) {
        this.isRead = isRead;
    }

    public void setMsg_content(PropertyNotificationBody msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsg_id(String msgId) {
        this.msgId = msgId;
    }

    public void setMsg_time(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setSub_biz_type(String subBizType) {
        this.subBizType = subBizType;
    }
}
