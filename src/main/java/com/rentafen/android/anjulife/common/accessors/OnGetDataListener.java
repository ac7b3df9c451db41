package com.rentafen.android.anjulife.common.accessors;

/**
 * Single callback for every load outcome; resultCode and type tell them apart.
 */
public interface OnGetDataListener {
        void onGetData(DataMessage message);
}
