/*
 * Holds a hobby id and name and implements Parcelable, so it can be written to and rebuilt from an
 * Android Parcel.
 */
package com.rentafen.android.api.response.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户兴趣爱好
 */
public class Hobby implements Parcelable {
    private int hobbyId;// 兴趣爱好ID

    private String hobbyName;// 兴趣爱好名称

    public Hobby() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, int first and then
     * string; changing one order without the other makes each field read the other's data.
     */
    protected Hobby(Parcel p) {
        hobbyId = p.readInt();
        hobbyName = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHobby_id() {
        return hobbyId;
    }

    public String getHobby_name() {
        return hobbyName;
    }

    public void setHobby_id(int hobbyId) {
        this.hobbyId = hobbyId;
    }

    public void setHobby_name(String hobbyName) {
        this.hobbyName = hobbyName;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeInt(hobbyId);
        p.writeString(hobbyName);
    }

    /**
     * Parcelable requires this public static CREATOR; Android uses it to rebuild single Hobby
     * objects and Hobby arrays from a Parcel.
     */
    public static final Creator<Hobby> CREATOR = new Creator<Hobby>() {
        @Override
        public Hobby createFromParcel(Parcel p) {
            return new Hobby(p);
        }

        @Override
        public Hobby[] newArray(int size) {
            return new Hobby[size];
        }
    };
}
