package com.midenia.choiassociatedpress.quotation.widget.charts;

import java.util.Locale;

/**
 * Text of the numbers that quotes, charts and counters show: two decimals, and from ten thousand
 * on in units of 万 (1e4) or 亿 (1e8).
 */
public class ChartFormatter {

    private static final double WAN = 1e4;
    private static final double YI = 1e8;

    /** Two decimals, with the unit 万 or 亿 from ten thousand on. */
    public static String format(double value) {
        double abs = Math.abs(value);
        if (abs >= YI) {
            return String.format(Locale.US, "%.2f亿", value / YI);
        }
        if (abs >= WAN) {
            return String.format(Locale.US, "%.2f万", value / WAN);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    /** A count: the plain number below ten thousand, else one decimal and 万; nothing above zero gives the prefix alone. */
    public static String format(String prefix, int count) {
        if (count <= 0) {
            return prefix;
        }
        if (count < WAN) {
            return prefix + count;
        }
        return prefix + String.format(Locale.US, "%.1f万", count / WAN);
    }

    public static String formatCount(String prefix, int count) {
        return format(prefix, count);
    }

    public static String formatNumber(String prefix, float count) {
        return format(prefix, (int) count);
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    public static String formatAmount(double value) {
        return format(value);
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    public static String formatVolume(double value) {
        return format(value);
    }

    public static String formatPercent(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatPrice(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
