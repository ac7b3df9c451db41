/*
 * Formats a message time for the chat list. The closer the time is to now, the shorter the
 * pattern, and the comparison uses the device's calendar and time zone.
 */
package com.rentafen.android.anjulife.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times shown above chat messages.
 */
public class TimeUtil {

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String getChatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            // Days are compared only within one year. Mar 5 minus Mar 4 gives 1, so it shows "昨天".
            // Dec 31 seen on Jan 1 takes the year branch and shows the full date. A future time
            // gives a negative count and uses MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                pattern = "昨天 HH:mm";
            } else {
                pattern = "MM-dd HH:mm";
            }
        }
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
