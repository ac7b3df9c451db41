/*
 * Thin subclass of the library's circle image view that only forwards the two view constructors.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image; the circleimageview library (de.hdodenhof) draws it.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
