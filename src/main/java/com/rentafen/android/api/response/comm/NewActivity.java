/*
 * Holds a single flag saying whether new activities exist, kept as a String rather than a boolean.
 */
package com.rentafen.android.api.response.comm;

/**
 * @Description: 是否有新活动
 */
public class NewActivity {
    private String hasNew;

    public String getHas_new() {
        return hasNew;
    }

    public void setHas_new(String hasNew) {
        this.hasNew = hasNew;
    }
}
