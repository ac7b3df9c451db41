/*
 * Holds one page of property notices with the int hasMore value; getList returns the same list
 * reference that was set, and it is null until a list is set.
 */
package com.rentafen.android.api.response.property;

import java.util.List;

/**
 * 物业通知列表
 */
public class PropertyNotificationReponse {

    private int hasMore;

    private List<PropertyNotification> list;

    public int getHas_more() {
        return hasMore;
    }

    public List<PropertyNotification> getList() {
        return list;
    }

    public void setHas_more(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<PropertyNotification> list) {
        this.list = list;
    }
}
