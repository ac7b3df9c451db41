/*
 * Runs Runnables on the main thread through one shared Handler, whichever thread posts them.
 */
package com.rentafen.android.anjulife.chat.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {

    /**
     * Bound to the main looper when the class loads, so every post runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    /**
     * 这样用并不能封装所有和Handler相关的东西，有兴趣的可以封装
     */
    public static void post(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    /**
     * Returns the same runnable so it can later be passed to removeCallback. A null argument
     * schedules nothing and returns null.
     */
    public static Runnable postDelayed(Runnable r, long ms) {
        if (r != null) {
            mainHandler.postDelayed(r, ms);
        }
        return r;
    }

    /**
     * Removes only pending posts of this runnable; one that has already run is unaffected.
     */
    public static void removeCallback(Runnable r) {
        if (r != null) {
            mainHandler.removeCallbacks(r);
        }
    }

}
