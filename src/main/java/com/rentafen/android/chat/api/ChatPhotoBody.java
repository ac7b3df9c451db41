/*
 * Photo message body with a small and a big picture string, serialized by toJsonString.
 */
package com.rentafen.android.chat.api;

import com.alibaba.fastjson.JSON;

public class ChatPhotoBody {
    private String picSmall;
    private String picBig;

    public ChatPhotoBody() {

    }

    public ChatPhotoBody(String pic_small, String pic_big) {
        this.picSmall = pic_small;
        this.picBig = pic_big;
    }

    public String getPic_big() {
        return picBig;
    }

    public String getPic_small() {
        return picSmall;
    }

    /**
     * Sets both pictures and returns this for chaining, as in setBody(small, big).toJsonString().
     */
    public ChatPhotoBody setBody(String pic_small, String pic_big) {
        this.picSmall = pic_small;
        this.picBig = pic_big;
        return this;
    }

    public void setPic_big(String picBig) {
        this.picBig = picBig;
    }

    public void setPic_small(String picSmall) {
        this.picSmall = picSmall;
    }

    /**
     * fastjson names the keys after the getters, so the output has pic_small and pic_big.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

}
