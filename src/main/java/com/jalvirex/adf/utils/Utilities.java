package com.jalvirex.adf.utils;

import android.content.Context;
import android.os.Environment;

import java.io.UnsupportedEncodingException;

/**
 * General helpers of the account-opening framework.
 */
public class Utilities {

    /** True for null, and for an object whose text is empty or blank. */
    public static boolean isEmptyAsObject(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }

    public static boolean isInteger(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The bytes as text in the configured charset (configuration "system" / "CHARSET"), UTF-8 by default. */
    public static String decodeString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String charset = ConfigStore.getConfigValue("system", "CHARSET");
        try {
            return new String(bytes, charset.length() == 0 ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
