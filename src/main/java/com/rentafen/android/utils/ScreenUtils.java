/*
 * Reads screen measures from the context's resources.
 */
package com.rentafen.android.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The width of the current display metrics in pixels, which changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the status bar in pixels, 0 when the system gives none.
     */
    public static int getStatusHeight(Context context) {
        // Looks up the framework dimen by name; id 0 means none exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
