/*
 * Converts between second-based and millisecond-based timestamps by multiplying or dividing by
 * 1000.
 */
package com.rentafen.android.chat;

public class ChatUtils {

    public static long javaTimeStamp(long time) {
        return time * 1000L;
    }

    public static long phpTimeStamp(long time) {
        return time / 1000L;
    }
}
