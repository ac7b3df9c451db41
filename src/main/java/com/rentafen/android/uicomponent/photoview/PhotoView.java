/*
 * Subclasses the PhotoView library's zoomable ImageView without adding behaviour, giving it a name
 * in this package for layouts and code.
 */
package com.rentafen.android.uicomponent.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView; the work is done by the PhotoView library (uk.co.senab.photoview).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
