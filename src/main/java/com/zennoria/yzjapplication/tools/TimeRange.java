/*
 * Gives the bounds for a date picker as formatted strings taken from the current clock: the start
 * is now and the end is YEARS years later.
 */
package com.zennoria.yzjapplication.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The range a date may be picked in: from now to ten years on, as "yyyy-MM-dd HH:mm". */
public class TimeRange {
    private static final int YEARS = 10;

    public static String getStartDate() {
        return format(Calendar.getInstance());
    }

    public static String getEndDate() {
        Calendar end = Calendar.getInstance();
        // Calendar.add clamps the day to fit the month, so a start of 29 February lands on 28
        // February of a year without one.
        end.add(Calendar.YEAR, YEARS);
        return format(end);
    }

    private static String format(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the device locale is. A new formatter is made
        // on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime());
    }
}
