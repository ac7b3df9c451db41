/*
 * Formats a timestamp for list display, choosing a pattern by how far it lies from now in the
 * device's calendar and time zone.
 */
package com.rentafen.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the lists show them.
 */
public class DateUtil {

    /**
     * Time of a chat session's last change: "HH:mm" today, "昨天" yesterday, "MM-dd" earlier this
     * year, else "yyyy-MM-dd".
     */
    public static String getSessionTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else {
            // Days of the year are only compared within one year, so the last day of a year seen
            // on the first day of the next falls to yyyy-MM-dd; later days in the same year give
            // negative values and MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                return "昨天";
            } else {
                pattern = "MM-dd";
            }
        }
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
