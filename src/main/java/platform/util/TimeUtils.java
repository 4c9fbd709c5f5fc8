package platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The clock and millisecond times as text.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
