/*
 * Converts dip to whole pixels with the screen density of context's resources.
 */
package com.rentafen.android.uicomponent;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display helpers of the UI components.
 */
public class UIUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
