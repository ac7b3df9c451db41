/*
 * Holds the title, content, link and two time strings of a property notice; every getter except
 * getTime turns a null field into an empty string.
 */
package com.rentafen.android.api.response.property;

/**
 * 物业通知具体内容
 */
public class PropertyNotificationBody {

    private String content;// 内容

    private String time;// 通知时间

    private String timeStr;// 通知时间（格式化）

    private String title;// 标题

    private String url;// 通知地址

    public PropertyNotificationBody() {
    }

    /**
     * Copies through the getters rather than the fields. A source with null title, content, url
     * and timeStr therefore yields a copy holding empty strings in those fields, while time stays
     * null because getTime returns it unchanged. A null source leaves all fields null.
     */
    public PropertyNotificationBody(PropertyNotificationBody body) {
        if (null != body) {
            title = body.getTitle();
            content = body.getContent();
            url = body.getUrl();
            time = body.getTime();
            timeStr = body.getTime_str();
        }
    }

    public String getContent() {
        return null == content ? "" : content;
    }

    public String getTime() {
        return time;
    }

    public String getTime_str() {
        return null == timeStr ? "" : timeStr;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_str(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
