package com.jalvirex.mobile.account.base.utils;

/**
 * Text checks of the account-opening plugins.
 */
public class StringHelper {

    /** True for null, "", blank text and the text "null" that JSON parsing gives for a missing value. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }
}
