/*
 * Wraps android.util.Log so that each call first checks DevUtil.isDebug(); the one-argument
 * overloads use the fixed TAG.
 */
package com.rentafen.android.utils;

import android.util.Log;

/**
 * Logcat output that is written only in debug mode (DevUtil.isDebug()).
 */
public class DebugUtil {

    private static final String TAG = "anjulife";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The flag is read on every call, so nothing is logged before DevUtil.initialize has set
        // it.
        if (DevUtil.isDebug()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DevUtil.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DevUtil.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (DevUtil.isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
