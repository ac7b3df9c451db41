/*
 * Picks an API-specific path for two touch and animation helpers. getPointerIndex masks and shifts
 * the raw action value, giving the same index on either branch; postOnAnimation runs the runnable
 * at the next animation frame on Jelly Bean and later, and otherwise posts it after a fixed delay.
 */
package com.rentafen.android.uicomponent.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class Compat {

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int pointerIndexPreHoneycomb(int rawIndex) {
        // Same mask-and-shift as the newer path. A raw value of 0x0106 gives pointer index 1.
        return (rawIndex & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int pointerIndexHoneycomb(int rawIndex) {
        return (rawIndex & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public static int getPointerIndex(int rawIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return pointerIndexHoneycomb(rawIndex);
        } else {
            return pointerIndexPreHoneycomb(rawIndex);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimationApi16(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    @SuppressWarnings("deprecation")
    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimationApi16(view, runnable);
        } else {
            // 16 ms is about one frame at 60 frames per second.
            view.postDelayed(runnable, 16);
        }
    }

}
