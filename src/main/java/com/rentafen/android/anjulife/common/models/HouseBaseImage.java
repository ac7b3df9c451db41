/*
 * Tracks one picked photo through upload. path is set when the photo is picked, and status moves
 * between BEFORE_UPLOADING and UPLOADING. imageUri is read through getImage_uri, which bean-based
 * JSON tools name image_uri.
 */
package com.rentafen.android.anjulife.common.models;

/**
 * A photo picked in AddPhotoFragment: its local path (or uri once uploaded) and upload state.
 */
public class HouseBaseImage {

    public enum ImageStatus {
        BEFORE_UPLOADING, UPLOADING
    }

    private String path;
    private String imageUri;
    private ImageStatus status;

    public String getImage_uri() {
        return imageUri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(ImageStatus status) {
        this.status = status;
    }
}
