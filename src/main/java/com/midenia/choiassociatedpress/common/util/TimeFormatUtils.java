/*
 * Formats a Unix time in seconds with less detail the closer it is to today, and gives the
 * epoch-millisecond time thirty days before now. One static SimpleDateFormat is shared across
 * calls, and its pattern is reset on each formatTime call.
 */
package com.midenia.choiassociatedpress.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static String formatTime(long time) {
        // today
        Calendar curCalendar = Calendar.getInstance();
        int curYear = curCalendar.get(Calendar.YEAR);
        int curMonth = curCalendar.get(Calendar.MONTH);
        int curDay = curCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar otherCalendar = Calendar.getInstance();
        // The input is in seconds, so it is scaled to milliseconds here and again when formatting.
        otherCalendar.setTimeInMillis(time * 1000);
        int otherYear = otherCalendar.get(Calendar.YEAR);
        int otherMonth = otherCalendar.get(Calendar.MONTH);
        int otherDay = otherCalendar.get(Calendar.DAY_OF_MONTH);

        if (curYear != otherYear) {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm");
        } else if (curMonth != otherMonth || curDay != otherDay) {
            dateFormat.applyPattern("MM-dd HH:mm");
        } else {
            dateFormat.applyPattern("HH:mm");
        }

        return dateFormat.format(new Date(time * 1000));
    }

    public static long getThirtyDaysAgo() {
        // The l suffix makes the product a long; 2,592,000,000 ms exceeds the int range.
        return (System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000l);
    }
}
