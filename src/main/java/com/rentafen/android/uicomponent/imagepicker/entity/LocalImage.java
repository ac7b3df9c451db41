/*
 * Holds one MediaStore picture's ids, bucket name, display name, file path and a count, and can
 * travel in a Parcel, e.g. as a fragment argument or inside LocalImageFloder. writeToParcel and
 * CREATOR must handle the six fields in the same order and with the same types, so adding a field
 * means changing both.
 */
package com.rentafen.android.uicomponent.imagepicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the device's MediaStore.
 */
public class LocalImage implements Parcelable {

    private int id;
    private int bucket_id;
    private String bucket_display_name;
    private String display_name;
    private String data;
    private int picNum;

    /**
     * Leaves the ints at 0 and the strings null until they are set; CREATOR fills the fields
     * directly after calling this.
     */
    public LocalImage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(int bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * The file path.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getPicNum() {
        return picNum;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucket_id);
        dest.writeString(bucket_display_name);
        dest.writeString(display_name);
        dest.writeString(data);
        dest.writeInt(picNum);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild parcelled instances.
     */
    public static final Creator<LocalImage> CREATOR = new Creator<LocalImage>() {
        @Override
        public LocalImage createFromParcel(Parcel in) {
            LocalImage image = new LocalImage();
            image.id = in.readInt();
            image.bucket_id = in.readInt();
            image.bucket_display_name = in.readString();
            image.display_name = in.readString();
            image.data = in.readString();
            image.picNum = in.readInt();
            return image;
        }

        @Override
        public LocalImage[] newArray(int size) {
            return new LocalImage[size];
        }
    };
}
