/*
 * Holds the latest version info: the version name and code, a download URL, a title, a message and
 * an update time. It implements Parcelable so it can be passed in a Bundle or an Intent.
 * writeToParcel writes the six fields, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.rentafen.android.api.response.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 最新版本信息
 */
public class UpdateInfo implements Parcelable {
    /**
     * Android rebuilds instances through this field, so it must stay public and static and keep
     * the name CREATOR.
     */
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel parcel) {
            return new UpdateInfo(parcel);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    private String msg;

    private String title;

    private long updatedTime;

    private String url;

    private String version;

    private int versionCode;

    /**
     * Leaves every field at its default value, for code that fills the object in with setters.
     */
    public UpdateInfo() {

    }

    /**
     * The reads must follow the order in writeToParcel exactly: a string, an int, three strings,
     * then a long. Swapping two reads shifts every value read after them.
     */
    protected UpdateInfo(Parcel parcel) {
        version = parcel.readString();
        versionCode = parcel.readInt();
        url = parcel.readString();
        title = parcel.readString();
        msg = parcel.readString();
        updatedTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdated_time() {
        return updatedTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getVersion_code() {
        return versionCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_time(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_code(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * A new field must be added both here and in the Parcel constructor, at the same position in
     * each.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(version);
        parcel.writeInt(versionCode);
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(msg);
        parcel.writeLong(updatedTime);
    }
}
