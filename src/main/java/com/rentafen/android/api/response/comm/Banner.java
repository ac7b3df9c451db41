/*
 * Holds one banner: an id, an image, caption text, a target URL, an int outTarget value and a
 * login-required flag, with a toString for logging.
 */
package com.rentafen.android.api.response.comm;

/**
 * @Description: Banner
 */
public class Banner {
    private String id;

    private String image;

    /**
     * Because this field is a boolean, its getter is named isLogin_required rather than taking a
     * get form.
     */
    private boolean loginRequired;

    /**
     * Stored as an int, with no range check here.
     */
    private int outTarget;

    private String targetUrl;

    private String text;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getOut_target() {
        return outTarget;
    }

    public String getTarget_url() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }

    public boolean isLogin_required() {
        return loginRequired;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLogin_required(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setOut_target(int outTarget) {
        this.outTarget = outTarget;
    }

    public void setTarget_url(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Prints the snake_case names that the accessors expose and quotes the string fields; a
        // null field prints as null.
        return "Banner{"+"id='"+id+'\''+", text='"+text+'\''+", target_url='"+targetUrl+'\''+", out_target="+outTarget+", image='"+image+'\''+", login_required="+loginRequired+'}';
    }
}
