/*
 * Default avatar entry: the fields are camelCase, but the accessors expose the bean properties
 * img_id, host_id and url, which is what binding through getters and setters sees.
 */
package com.rentafen.android.api.request.user;

/**
 * 系统默认头像
 */
public class Photo {
    private String imgId;
    private String hostId;
    private String url;

    public String getHost_id() {
        return hostId;
    }

    public String getImg_id() {
        return imgId;
    }

    public String getUrl() {
        return url;
    }

    public void setHost_id(String hostId) {
        this.hostId = hostId;
    }

    public void setImg_id(String imgId) {
        this.imgId = imgId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
