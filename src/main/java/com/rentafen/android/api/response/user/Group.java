/*
 * Summary of a group in the user info; logoUrl is exposed as the bean property logo_url through
 * getLogo_url and setLogo_url, matching the server's key.
 */
package com.rentafen.android.api.response.user;

/**
 * 用户加入的小组（用户信息中的摘要）
 */
public class Group {
    private int id;
    private String name;
    private String logoUrl;

    public int getId() {
        return id;
    }

    public String getLogo_url() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo_url(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
