/*
 * Holds the property-notice home payload, which is one PropertyNotification and a phone string;
 * getPhone turns a null phone into an empty string, while getMsg may return null.
 */
package com.rentafen.android.api.response.property;

/**
 * 消息中心-物业通知首页
 */
public class PropertyHome {

    private PropertyNotification msg;

    private String phone;

    public PropertyNotification getMsg() {
        return msg;
    }

    public String getPhone() {
        return null == phone ? "" : phone;
    }

    public void setMsg(PropertyNotification msg) {
        this.msg = msg;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
