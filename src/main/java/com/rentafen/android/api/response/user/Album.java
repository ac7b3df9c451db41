/*
 * One album picture that is both a server bean and an item in the album screen's upload list. As a
 * Parcelable it carries every field, upload state included, through Intents and saved state.
 */
package com.rentafen.android.api.response.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册图片。album_id/album_url/client_id come from the server; the rest is the upload state the
 * album screen shows (ui_type 0 shown, 1 waiting, 2 uploading, 3 failed, 4 the "add" cell).
 */
public class Album implements Parcelable {
    /**
     * The accessors are snake_case (getAlbum_id, getUi_type) so the bean properties match the
     * server's key names, while the fields are camelCase.
     */
    private int albumId;
    private String albumUrl;
    private String clientId;

    /**
     * Local state with no counterpart among the server's fields.
     */
    private String localPath;
    private String compressedPath;
    private int uiType;
    /**
     * No range is enforced; whatever the screen stores is kept and parceled unchanged.
     */
    private int uploadProgress;
    private String uploadTip;

    public Album() {
    }

    protected Album(Parcel p) {
        // Reads the eight fields in exactly the order writeToParcel writes them. A field added to
        // one method must go in the same place in the other, or every later value is read from the
        // wrong slot.
        albumId = p.readInt();
        albumUrl = p.readString();
        clientId = p.readString();
        localPath = p.readString();
        compressedPath = p.readString();
        uiType = p.readInt();
        uploadProgress = p.readInt();
        uploadTip = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(albumId);
        p.writeString(albumUrl);
        p.writeString(clientId);
        p.writeString(localPath);
        p.writeString(compressedPath);
        p.writeInt(uiType);
        p.writeInt(uploadProgress);
        p.writeString(uploadTip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android looks up this static CREATOR field to rebuild Album objects
     * and arrays.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel p) {
            return new Album(p);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getAlbum_id() {
        return albumId;
    }

    public String getAlbum_url() {
        return albumUrl;
    }

    public String getClient_id() {
        return clientId;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getUi_type() {
        return uiType;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public String getUploadTip() {
        return uploadTip;
    }

    public void setAlbum_id(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbum_url(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setClient_id(String clientId) {
        this.clientId = clientId;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUi_type(int uiType) {
        this.uiType = uiType;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setUploadTip(String uploadTip) {
        this.uploadTip = uploadTip;
    }
}
