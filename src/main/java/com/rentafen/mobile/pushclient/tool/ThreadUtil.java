/*
 * A sleep helper that returns normally whether the full time passed or an interrupt came first.
 */
package com.rentafen.mobile.pushclient.tool;

public class ThreadUtil {

    /**
     * An interrupt ends the sleep early; the caller then rechecks its own state.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // woken on purpose
        }
    }
}
