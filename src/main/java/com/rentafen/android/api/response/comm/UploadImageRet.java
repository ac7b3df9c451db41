/*
 * Result of the upload call; read image only when isOk() is true, since image stays null if the
 * response has no image object.
 */
package com.rentafen.android.api.response.comm;

/**
 * Plain JSON answer of POST /upload (no envelope): {"ok":true,"image":{...}}.
 */
public class UploadImageRet {
    private boolean ok;
    private UploadImageEntity image;

    public UploadImageEntity getImage() {
        return image;
    }

    public boolean isOk() {
        return ok;
    }

    public void setImage(UploadImageEntity image) {
        this.image = image;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
