/*
 * Runs double arithmetic through BigDecimal and converts the result back to double, with variants
 * that round to a given scale, and formats numbers as strings with DecimalFormat patterns. The
 * rounded variants compute first and then pass the result to roundScale.
 */
package com.midenia.choiassociatedpress.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalMath {

    public static double add2(double v1, double v2) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 enters as
        // 0.1000000000000000055511151231257827...; doubleValue rounds the exact result back to the
        // nearest double.
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        return b1.add(b2).doubleValue();
    }


    public static double subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        return b1.subtract(b2).doubleValue();
    }


    public static double multiply2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        return b1.multiply(b2).doubleValue();
    }


    public static double divideRoundHalfUp(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalArgumentException("精确度不能小于0");
        }
        if (v2 == 0) {
            throw new IllegalArgumentException("除数不能为0");
        }
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        // 2 / 3 at scale 2 rounds half up to 0.67, while divideRoundDown gives 0.66.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static double divideRoundDown(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalArgumentException("精确度不能小于0");
        }
        if (v2 == 0) {
            throw new IllegalArgumentException("除数不能为0");
        }
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
    }


    public static double roundScale(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("精确度不能小于0");
        }
        // Double.toString gives the shortest decimal form, so 2.675 becomes 2.68 at scale 2; NaN
        // or infinity makes this constructor throw NumberFormatException.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * add2(0.1, 0.2) returns 0.30000000000000004, which roundScale at scale 2 turns into 0.3.
     */
    public static double addRounded(double v1, double v2, int roundScale) {
        return roundScale(add2(v1, v2), roundScale);
    }

    public static double subtractRounded(double v1, double v2, int roundScale) {
        return roundScale(subtract2(v1, v2), roundScale);
    }

    public static double multiplyRounded(double v1, double v2, int roundScale) {
        return roundScale(multiply2(v1, v2), roundScale);
    }

    public static String formatMoney(double value) {
        // Always prints two decimals using the default locale's separator, so 3 gives 3.00;
        // DecimalFormat rounds half even by default.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public static String formatOneDecimal(double value) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }

    public static String formatNumberString(String value) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        // The string is parsed exactly, so "12.345" rounds half even to 12.34; a non-numeric
        // string throws NumberFormatException.
        return df.format(new BigDecimal(value));
    }

    public static String formatTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(value);
    }

    public static boolean hasAtMostTwoDecimals(String input) {
        // Only the first dot counts: "1.23" gives 1 + 3 = 4 >= 4, which is true, while "1.234"
        // gives 4 < 5, which is false; input without a dot passes.
        return !input.contains(".") || input.indexOf(".") + 3 >= input.length();
    }
}
