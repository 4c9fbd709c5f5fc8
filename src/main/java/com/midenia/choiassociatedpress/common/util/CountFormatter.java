/*
 * Turns counts into short labels: counts from 1 to 9999 print unchanged, and larger ones are
 * rounded half-even to one decimal, so 12345 gives "1.2W" and 99999 gives "10.0W".
 */
package com.midenia.choiassociatedpress.common.util;

import java.text.DecimalFormat;

/**
 * 1.次数小于等于0时返回"0"
 * 2.次数大于等于10000时除以10000并保留一位小数，加"W"返回
 */

public class CountFormatter {

    public static String formatCompact(int count) {
        return (count <= 0) ? "0" : (count >= 10000) ? divideToDecimal(count, 10000) + "W" : count + "";
    }

    private static String divideToDecimal(int dividend, int divisor) {
        return new DecimalFormat("0.0").format((float) dividend / divisor);
    }
}
