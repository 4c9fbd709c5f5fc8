/*
 * Holds one time in milliseconds and a pattern, both settable, and formats the time on demand.
 * Passing true swaps the pattern for "HH:mm" when the time falls on the device's current calendar
 * day. format, formatTime and getFormattedTime give the same result.
 */
package platform.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one time (in milliseconds) with a settable pattern. format(true) shows a time of today
 * as "HH:mm" only.
 */
public class DateFormatter2 {

    private long timeMillis;
    /**
     * This pattern is used until setPattern or applyPattern replaces it.
     */
    private String pattern = "yyyy-MM-dd HH:mm";

    public DateFormatter2() {
        this(System.currentTimeMillis());
    }

    public DateFormatter2(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void applyPattern(String pattern) {
        setPattern(pattern);
    }

    public String format(boolean todayAsTime) {
        String p = pattern;
        if (todayAsTime && isToday()) {
            p = "HH:mm";
        }
        // A new SimpleDateFormat is made on each call, in the default locale and time zone.
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(timeMillis));
    }

    public String formatTime(boolean todayAsTime) {
        return format(todayAsTime);
    }

    public String getFormattedTime(boolean todayAsTime) {
        return format(todayAsTime);
    }

    /**
     * Compares year and day of year in the default time zone. A time at 23:59 yesterday is
     * therefore not today, and the same day one year earlier fails on the year.
     */
    private boolean isToday() {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
