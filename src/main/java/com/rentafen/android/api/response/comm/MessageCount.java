/*
 * Holds unread counts for two kinds of conversation list, group and property; each is an int that
 * defaults to 0 until set.
 */
package com.rentafen.android.api.response.comm;

/**
 * @Description: 列表中的新消息数
 */
public class MessageCount {
    // 群未读数
    private int groupCount;
    // 房源未读数
    private int propertyCount;

    public int getGroup_count() {
        return groupCount;
    }

    public int getProperty_count() {
        return propertyCount;
    }

    public void setGroup_count(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setProperty_count(int propertyCount) {
        this.propertyCount = propertyCount;
    }

}
