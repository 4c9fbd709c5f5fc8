package com.midenia.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text: a millisecond time in a given format, or now in a pattern.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime(String pattern) {
        return formatNow(pattern);
    }
}
