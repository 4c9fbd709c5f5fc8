package platform.social.util;

import java.text.DecimalFormat;

/**
 * Number texts of the share cards: values of 100 and above keep one decimal, smaller ones two.
 */
public class NumberTextUtils {

    public static String formatLargeValue(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    public static String formatSmallValue(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
