/*
 * Converts strings to boxed numbers, with the same pattern for each type. Each method parses with
 * the JDK and catches NumberFormatException. In strict mode (ParseErrorPolicy) it raises a
 * JSONException carrying the raw value; otherwise it returns null. Callers must therefore handle
 * null whenever strict mode is off.
 */
package com.midenia.choiassociatedpress.common.json.deserializer;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.midenia.choiassociatedpress.common.json.ParseErrorPolicy;

/**
 * 数字
 */
public class NumberParser {
    @Nullable
    public static Integer parseInteger(String value) {
        Integer res = null;
        try {
            // For example, "12" gives 12, while "12.5", "" or "3000000000" (beyond int range)
            // throw NumberFormatException, so res stays null.
            res = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            if (ParseErrorPolicy.isStrictMode()) {
                // The message carries the offending text so a failed field can be traced, e.g.
                // "can not parse to int, value : abc".
                throw new JSONException("can not parse to int, value : " + value);
            }
        }
        return res;
    }

    @Nullable
    public static Long parseLong(String value) {
        Long res = null;
        try {
            // Long range covers values such as "3000000000" that parseInteger rejects; a decimal
            // point still fails.
            res = Long.parseLong(value);
        } catch (NumberFormatException e) {
            if (ParseErrorPolicy.isStrictMode()) {
                throw new JSONException("can not parse to long, value : " + value);
            }
        }
        return res;
    }

    @Nullable
    public static Double parseDouble(String value) {
        Double res = null;
        try {
            // Accepts forms such as "1e3", "NaN" and "Infinity", so those return a number rather
            // than null.
            res = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            if (ParseErrorPolicy.isStrictMode()) {
                throw new JSONException("can not parse to double, value : " + value);
            }
        }
        return res;
    }

    @Nullable
    public static Float parseFloat(String value) {
        Float res = null;
        try {
            res = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            if (ParseErrorPolicy.isStrictMode()) {
                throw new JSONException("can not parse to float, value : " + value);
            }
        }
        return res;
    }
}
