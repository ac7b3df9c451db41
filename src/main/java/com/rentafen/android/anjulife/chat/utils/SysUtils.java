/*
 * Reports how many processors the Java runtime currently sees as available.
 */
package com.rentafen.android.anjulife.chat.utils;

public final class SysUtils {

    private SysUtils() {
    }

    public static int getCpuCoreNumber() {
        return Runtime.getRuntime().availableProcessors();
    }
}
