/*
 * Wraps the list of Album entries returned by the uploadAlbum call, exposed through getAlbum_info.
 */
package com.rentafen.android.api.response.user;

import java.util.List;

/**
 * 上传照片
 */
public class UploadAlbum {
    private List<Album> albumInfo;

    public List<Album> getAlbum_info() {
        return albumInfo;
    }

    public void setAlbum_info(List<Album> albumInfo) {
        this.albumInfo = albumInfo;
    }
}
