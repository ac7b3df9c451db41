/*
 * Keeps the application context and a debug flag as static state set by initialize; until it runs,
 * getContext returns null and isDebug, d and w treat the app as non-debug.
 */
package com.rentafen.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Developer switches: debug mode follows the app's debuggable flag, read once in initialize.
 */
public class DevUtil {

    private static boolean debug;

    private static Context appContext;

    /**
     * Called first in the Application's onCreate; keeps the application context for settings
     * that outlive a screen (e.g. api.http.Config).
     */
    public static void initialize(Context context) {
        // Falls back to the given context when it returns no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Set from the FLAG_DEBUGGABLE bit of the app's ApplicationInfo.
        debug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Null until initialize has run.
     */
    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }
}
