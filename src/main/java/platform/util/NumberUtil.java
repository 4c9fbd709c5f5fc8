package platform.util;

import java.math.BigDecimal;

/**
 * Number parsing with a fallback, and exact decimal subtraction.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return parseInt(text, defValue);
    }

    /** a - b without binary rounding: 0.3 - 0.1 gives 0.2. */
    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
