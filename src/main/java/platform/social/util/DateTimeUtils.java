/*
 * Date and time helpers built on three shared SimpleDateFormat patterns. format turns epoch
 * milliseconds into text with a given pattern, and the current-time methods feed
 * System.currentTimeMillis into it. parseDateTime reverses the full date-time pattern, while
 * isToday and isYesterday compare calendar fields. All of it uses the device default time zone and
 * locale.
 */
package platform.social.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    /**
     * These instances are shared by every caller and are also exposed publicly, so changing their
     * settings affects every later call that uses them.
     */
    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd " +
            "HH:mm:ss");
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");


    public static String format(long millisTime, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(millisTime));
    }


    /**
     * 是否为昨天
     */
    public static boolean isYesterday(long time) {
        // Both instants become calendar fields in the default time zone and are compared by day of
        // year. The test is therefore by calendar day, not by 24-hour distance: 23:59 on the
        // previous day counts even when it was only minutes ago.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(time));


        int nowYear = nowCalendar.get(Calendar.YEAR);
        int startYear = startCalendar.get(Calendar.YEAR);


        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);


        int days = startDay - nowDay;
        int day = Integer.parseInt(String.valueOf(days));

        // True only when the day-of-year difference is exactly -1 and both dates fall in the same
        // year.
        return (day == -1) && (nowYear == startYear);
    }


    /**
     * 是否为今天
     */
    public static boolean isToday(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(time));


        int nowYear = nowCalendar.get(Calendar.YEAR);
        int startYear = startCalendar.get(Calendar.YEAR);


        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);


        int days = startDay - nowDay;
        int day = Integer.parseInt(String.valueOf(days));

        // Same comparison as isYesterday but with a difference of 0, so any instant earlier or
        // later on the current calendar day counts.
        return (day == 0) && (nowYear == startYear);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        return format(time, DATE_TIME_FORMAT);
    }


    /**
     * getCurrentTimeMillis
     *
     * @return long
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * 返回now时间，格式为:yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return formatDateTime(getCurrentTimeMillis());
    }

    /**
     * 返回now时间
     */
    public static String formatNow(SimpleDateFormat dateTimeFormat) {
        return format(getCurrentTimeMillis(), dateTimeFormat);
    }

    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), TIME_FORMAT);
    }

    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), DATE_FORMAT);
    }

    /**
     * parse for date time
     *
     * @throws ParseException
     */
    public static long parseDateTime(String time) throws ParseException {
        // Expects the "yyyy-MM-dd HH:mm:ss" pattern from the start of the text; input that does
        // not match throws ParseException.
        return DATE_TIME_FORMAT.parse(time).getTime();
    }

}
