/*
 * Formats and compares publish timestamps for display. Most methods take seconds since the epoch
 * and multiply by 1000 before building a Date, while formatDateFromMillis, format, parseDate and
 * isToday work in milliseconds. The relative formatters choose a pattern by comparing the
 * yyyy-MM-dd text of the timestamp with that of the current time in the default time zone, so
 * "today" means the device's local calendar day. The Calendar helpers test a given date for
 * weekend or future, and several methods delegate to DateTimeUtils and DateFormatter.
 */
package com.midenia.choiassociatedpress.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import platform.social.util.DateTimeUtils;
import platform.util.DateFormatter;

/**
 * 时间为秒数的时候，要乘1000之后使用
 */
public class DateUtils2 {
    private static final String TAG = "TimeUtils";

    public static String formatSmartTime(long publishAt){
        // A seconds value such as 1700000000 becomes 1700000000000 ms; only the local parameter
        // copy changes.
        publishAt *=1000;
        Date date = new Date(publishAt);
        //获取报道日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String publishTime = sdf.format(date);
        //获取当前的日期
        Date currentDate = new Date();
        String currentTime = sdf.format(currentDate);
        String gz;
        // Equal date strings mean the same local day and give only "HH:mm"; any other day,
        // including one in another year, gets "yyyy-MM-dd HH:mm".
        if(!currentTime.equals(publishTime)){
            sdf.applyPattern("yyyy-MM-dd HH:mm");
            gz = sdf.format(date);
            return gz;
        }else{
            sdf.applyPattern("HH:mm");
            gz = sdf.format(date);
            return gz;

        }


    }
    /**
     * 判断时间戳是否在今年
     * @param publishAt long 时间戳
     */
    public static boolean isSameYear(long publishAt){
        // Only the year text is compared, so 31 December and the following 1 January count as
        // different years.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date(publishAt*1000);
        String time = format.format(date);
        //格式化当前时间
        String timenow = format.format(new Date(System.currentTimeMillis()));
        return time.equals(timenow);
    }


    /**
     * 仅显示月和日
     */
    public static String formatMonthDay(long publishAt) {
        return new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong(String.valueOf(1000L * publishAt))));
    }

    /**
     * 公布日期：yyyy年MM月dd日 星期
     */
    public static String formatChineseDate(long publishAt)
    {
        return DateFormatter.format(new Date(publishAt*1000), "yyyy年MM月dd日 EEEE");
    }

    /**
     * 仅显示时间和分钟
     */
    public static String formatHourMinute(long publishAt)
    {
        return DateFormatter.format(new Date(publishAt*1000),"HH:mm");
    }




    /**
     * 显示为yyyy-MM-dd
     */
    public static String formatDate(long publishAt ){
        return  DateFormatter.format(new Date(publishAt*1000),"yyyy-MM-dd");
    }

    public static String formatDateFromMillis(long millis){
        return  DateFormatter.format(new Date(millis),"yyyy-MM-dd");
    }




    /**
     * 判断指定的日期是否是周末
     */
    public static boolean isWeekend(int year,int monthOfYear,int dayOfMonth){
        // Calendar months are zero-based, so monthOfYear 0 is January; hour, minute and second
        // keep the current values from getInstance().
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,monthOfYear,dayOfMonth);
        if ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)){
            return true;
        }

        return false;
    }
    /**
     * 判断选择日期是否大于当日日期
     * @param year 要判断的年份
     * @param monthOfYear 要判断的月份
     * @param dayOfMonth 要判断的日子
     * @return 返回Boolean
     */
    public static boolean isFutureDate(int year,int monthOfYear,int dayOfMonth){
        // Because getInstance() keeps the current time of day and is read just before
        // currentTimeMillis(), today's date yields false and tomorrow's yields true.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,monthOfYear,dayOfMonth);
        long futureTime = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        if (futureTime > currentTime){
            return true;
        }

        return false;
    }


    public static boolean isWeekend(Calendar calendar){
        if ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)){
            return true;
        }

        return false;
    }


    public static String formatTime(long publishAt, String mode)
    {
        // mode is a date pattern passed to DateFormatter, for example "HH:mm".
        return DateFormatter.format(new Date(publishAt*1000),mode);
    }

    /**
     * 资讯详情格式：非当天 MM-dd HH:mm 星期，当天 HH:mm
     */
    public static String formatRelativeTime(long publishAt)
    {
        publishAt *=1000;
        //根据报道时间的时间戳新建一个日期对象
        Date date = new Date(publishAt);
        //获取报道日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String publishTime = sdf.format(date);
        //获取当前的日期
        Date currentDate = new Date();
        String currentTime = sdf.format(currentDate);
        String gz;
        // Unlike formatSmartTime, another day drops the year and appends the weekday, which
        // Locale.CHINA writes as 星期一 and so on.
        if(!currentTime.equals(publishTime)){
            sdf.applyPattern("MM-dd HH:mm EEEE");
            gz = sdf.format(date);
            return gz;
        }else{
            sdf.applyPattern("HH:mm");
            gz = sdf.format(date);
            return gz;

        }
    }

    /**
     *  详情页显示时间：跨年 yyyy-MM-dd HH:mm 星期，非当天 MM-dd HH:mm 星期，当天 HH:mm
     */
    public static String formatTimeWithWeekday(long publishAt){

        publishAt *=1000;
        //根据报道时间的时间戳新建一个日期对象
        Date date = new Date(publishAt);
        //获取报道日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String publishTime = sdf.format(date);
        //获取当前的日期
        Date currentDate = new Date();
        // Date.getYear() counts years since 1900; only the difference matters, so 2023 against
        // 2024 (123 against 124) picks the pattern with the year.
        int publishYear = date.getYear();
        int currentYear = currentDate.getYear();
        String currentTime = sdf.format(currentDate);
        String gz;
        // The year check runs first, so a date from another year never falls through to the
        // month-day pattern.
        if(currentYear !=publishYear){
            sdf.applyPattern("yyyy-MM-dd HH:mm EEEE");
            gz = sdf.format(date);
            return gz;
        }else if(!currentTime.equals(publishTime)){
            sdf.applyPattern("MM-dd HH:mm EEEE");
            gz = sdf.format(date);
            return gz;
        }else{
            sdf.applyPattern("HH:mm");
            gz = sdf.format(date);
            return gz;

        }

    }
    /**
     * 获得两个时间的间隔.<br>
     * 精度为：秒
     * @return 间隔中不足一分钟的秒数
     */
    public static long diffSeconds(Date d1, Date d2)
    {
        long second=0;
        // A null on either side skips the arithmetic and returns 0.
        if(d1!=null&&d2!=null) {
            // Subtracting whole days, hours and minutes leaves only the leftover seconds: a gap of
            // 3,725,000 ms (1 h 2 min 5 s) returns 5. Truncating division makes an earlier d2 give
            // zero or a negative value, e.g. -65,000 ms gives -5.
            Long diff = d2.getTime() - d1.getTime();
            Long day = diff / (1000 * 60 * 60 * 24);
            Long hour = (diff  / (1000 * 60 * 60)) - day * 24;
            Long min = ((diff  / (1000 * 60)) - day * 24 * 60) - hour * 60;
            Long sec = (diff  / 1000) - day*24*60*60 - hour*60*60 - min*60;

            second=sec;
        }
        return second;
    }

    /** A day, e.g. "2024-03-01". */
    public static final SimpleDateFormat DATE_FORMAT = DateTimeUtils.DATE_FORMAT;
    /** A day and time, e.g. "2024-03-01 09:30". */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /** A time in milliseconds in the given format. */
    public static String format(long millis, SimpleDateFormat format) {
        return DateTimeUtils.format(millis, format);
    }

    /** "yyyy-MM-dd HH:mm" (anything after the minutes is ignored) in milliseconds. */
    public static long parseDate(String text) throws ParseException {
        // Throws ParseException when the text does not begin with that pattern; the parse uses the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text).getTime();
    }

    /** True when the time in milliseconds falls on today's calendar day. */
    public static boolean isToday(long millis) {
        return DateTimeUtils.isToday(millis);
    }

    public static long currentTimeMillis() {
        return DateTimeUtils.getCurrentTimeMillis();
    }
}
