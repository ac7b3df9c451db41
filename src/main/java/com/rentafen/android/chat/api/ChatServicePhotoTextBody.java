/*
 * Service photo-and-text body with a title, a long date, an image, a description and a url. It can
 * be built empty and filled by setters, or filled at once by the five-argument constructor.
 */
package com.rentafen.android.chat.api;

public class ChatServicePhotoTextBody {

    private String title;
    private long date;
    private String img;
    private String desc;
    private String url;

    public ChatServicePhotoTextBody() {

    }

    /**
     * Stores each argument as given; date is kept as a raw long with no unit conversion.
     */
    public ChatServicePhotoTextBody(String title, long date, String img, String desc, String url) {
        this.title = title;
        this.date = date;
        this.img = img;
        this.desc = desc;
        this.url = url;
    }

    public long getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
