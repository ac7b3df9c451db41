/*
 * Bean for the image object inside UploadImageRet. The id and host pair is what other requests
 * carry to refer to an uploaded image, as InterestGroupInfoParams does with logo_id and logo_host.
 */
package com.rentafen.android.api.response.comm;

/**
 * 上传图片接口返回的图片信息
 */
public class UploadImageEntity {
    /**
     * Both stay null when the JSON lacks them, as every object field here does; the ints default
     * to 0.
     */
    private String id;
    private String host;
    /** 1：不存在 0：存在 */
    private int exists;
    /**
     * format, hash, size, width and height are kept as received; nothing here checks or converts
     * them.
     */
    private String format;
    private String hash;
    private int size;
    private int height;
    private int width;

    public int getExists() {
        return exists;
    }

    public String getFormat() {
        return format;
    }

    public String getHash() {
        return hash;
    }

    public int getHeight() {
        return height;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
