/*
 * Outgoing photo body naming a picture host and a picture id, bound through the pic_host and
 * pic_id accessors.
 */
package com.rentafen.android.chat.api;

public class ChatSendPhotoBody {
    private String picHost;
    private String picId;

    public String getPic_host() {
        return picHost;
    }

    public String getPic_id() {
        return picId;
    }

    public void setPic_host(String picHost) {
        this.picHost = picHost;
    }

    public void setPic_id(String picId) {
        this.picId = picId;
    }
}
