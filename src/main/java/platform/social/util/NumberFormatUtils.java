/*
 * Formats numbers into short Chinese-unit strings and timestamps into short date patterns. The
 * number methods pick a unit by magnitude, divide by it, and hand decimal formatting to AppUtils;
 * null input gives "--". The signed variants work on the absolute value and add "-" afterwards.
 * The date methods build a new SimpleDateFormat on each call and pass it, with a millisecond time,
 * to DateTimeUtils.format.
 */
package platform.social.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NumberFormatUtils {

    /**
     * 对于大额数字格式化为以万，亿，万亿为单位的数值
     */
    public static String formatLargeNumber(Double number) {
        String val = "--";
        if (number != null) {
            // The bands are: above 999999999999 uses 万亿 (10^12), above 99999999 uses 亿 (10^8),
            // above 9999 uses 万 (10^4), and anything smaller uses the raw value, all with two
            // decimals. Examples: 123456789 becomes 1.23456789 and so "1.23亿"; 12345 gives
            // "1.23万"; 9999 stays "9999.00".
            if (number > 999999999999d) {
                String value = AppUtils.formatNullableTwoDecimals(number / (1000000000000d));
                val = String.format(Locale.getDefault(), "%s万亿", value);
            } else if (number < 1000000000000d && number > 99999999d) {
                String value = AppUtils.formatNullableTwoDecimals(number / 100000000);
                val = String.format(Locale.getDefault(), "%s亿", value);
            } else if (number < 100000000d && number > 9999d) {
                String value = AppUtils.formatNullableTwoDecimals(number / 10000);
                val = String.format(Locale.getDefault(), "%s万", value);
            } else {
                val = AppUtils.formatNullableTwoDecimals(number);
            }
        }
        return val;
    }

    /**
     * 对于大额数字格式化为以万，亿，万亿为单位的数值（带正负情况）
     */
    public static String formatSignedLargeNumber(Double number) {
        String val = "--";
        if (number != null) {
            // The band is chosen on the magnitude, so negatives get the same unit as positives.
            // The 万 band and smaller values are rounded to whole numbers. Example: -56789 becomes
            // 5.6789, rounds to "6", gives "6万" and finally "-6万".
            Double absln = Math.abs(number);
            if (absln > 999999999999d) {
                String value = AppUtils.formatNullableTwoDecimals(absln / (1000000000000d));
                val = String.format(Locale.getDefault(), "%s万亿", value);
            } else if (absln < 1000000000000d && absln > 99999999d) {
                String value = AppUtils.formatNullableTwoDecimals(absln / 100000000);
                val = String.format(Locale.getDefault(), "%s亿", value);
            } else if (absln < 100000000d && absln > 9999d) {
                String value = AppUtils.formatWithoutDecimals(absln / 10000);
                val = String.format(Locale.getDefault(), "%s万", value);
            } else {
                val = AppUtils.formatWithoutDecimals(absln);
            }
            if (number < 0d) {
                val = "-" + val;
            }
        }
        return val;
    }


    /**
     * 对于大额数字格式化为以万，亿，万亿为单位的数值（带正负情况）
     */
    public static String formatSignedLargeNumberAlt(Double number) {
        String val = "--";
        if (number != null) {
            Double absln = Math.abs(number);
            if (absln > 999999999999d) {
                // Uses the same bands as formatSignedLargeNumber, but 万亿 and 亿 values keep one
                // decimal: 1.26e9 becomes 12.6 and so "12.6亿".
                String value = AppUtils.formatOneDecimal(absln / (1000000000000d));
                val = String.format(Locale.getDefault(), "%s万亿", value);
            } else if (absln < 1000000000000d && absln > 99999999d) {
                String value = AppUtils.formatOneDecimal(absln / 100000000);
                val = String.format(Locale.getDefault(), "%s亿", value);
            } else if (absln < 100000000d && absln > 9999d) {
                String value = AppUtils.formatWithoutDecimals(absln / 10000);
                val = String.format(Locale.getDefault(), "%s万", value);
            } else {
                val = AppUtils.formatWithoutDecimals(absln);
            }
            if (number < 0d) {
                val = "-" + val;
            }
        }
        return val;
    }

    /**
     * 转换单位为万，只保留两位小数
     */
    public static String formatInTenThousands(Double val) {
        // Divides by 10000 without adding any unit suffix, so 12345 gives "1.23".
        return (val != null) ? AppUtils.formatNullableTwoDecimals(val / 10000) : "--";
    }

    /**
     * 格式化日期为yyyy/MM/dd
     */
    public static String formatDateSlash(long timestampInSeconds) {
        // The input is in seconds and is multiplied by 1000 before formatting, unlike
        // formatHourMinute, which takes milliseconds.
        return DateTimeUtils.format(timestampInSeconds * 1000, new SimpleDateFormat("yyyy/MM/dd", Locale
                .getDefault()));
    }

    /**
     * 格式化日期为MM/dd
     */
    public static String formatMonthDay(long timestampInSeconds) {
        return DateTimeUtils.format(timestampInSeconds * 1000, new SimpleDateFormat("MM/dd", Locale
                .getDefault()));
    }

    public static String formatHourMinute(long timestampInMillis) {
        return DateTimeUtils.format(timestampInMillis, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }


}
