/*
 * Group a chat belongs to, parsed by Chat.parseGroup. Its accessors are named group_id and
 * group_type, so fastjson binds JSON keys of those names to the camelCase fields.
 */
package com.rentafen.android.chat.api;

public class ChatGroup {

    private long groupId;
    private int groupType;

    public long getGroup_id() {
        return groupId;
    }

    public int getGroup_type() {
        return groupType;
    }

    public void setGroup_id(long groupId) {
        this.groupId = groupId;
    }

    public void setGroup_type(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        return "ChatGroup{" +
                "group_id=" + groupId +
                ", group_type=" + groupType +
                '}';
    }

}
