/*
 * Pairs a bucket's cover LocalImage with its picture count, immutably, and parcels both so a
 * folder can be passed as a fragment argument.
 */
package com.rentafen.android.uicomponent.imagepicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore bucket: its cover picture and how many pictures it holds.
 */
public class LocalImageFloder implements Parcelable {

    private final LocalImage cover;
    private final int picNum;

    public LocalImageFloder(LocalImage cover, int picNum) {
        this.cover = cover;
        this.picNum = picNum;
    }

    public LocalImage getCover() {
        return cover;
    }

    public int getPicNum() {
        return picNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cover is parcelled nested, with its class name, and needs LocalImage's class loader
        // on the way back.
        dest.writeParcelable(cover, flags);
        dest.writeInt(picNum);
    }

    public static final Creator<LocalImageFloder> CREATOR = new Creator<LocalImageFloder>() {
        @Override
        public LocalImageFloder createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the cover is read before the count,
            // matching the write order.
            return new LocalImageFloder((LocalImage) in.readParcelable(LocalImage.class.getClassLoader()), in.readInt());
        }

        @Override
        public LocalImageFloder[] newArray(int size) {
            return new LocalImageFloder[size];
        }
    };
}
