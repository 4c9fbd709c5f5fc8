/*
 * Static wrappers over android.util.Log, using a fixed tag or the caller's tag. Most overloads log
 * a null message as "null", since Log rejects a null message. The error overloads that take a
 * Throwable pass the message through unchanged and also print the stack trace.
 */
package com.welvarel.dev.util;

import android.util.Log;

/**
 * 日志打印封装
 */
public class LogUtils {
    private static final String TAG = "WelvarelDev";
    private static final boolean DEBUG_ENABLED = true;

    public static void verbose(String message) {
        if (message == null)
            message = "null";

        Log.v(TAG, message);
    }

    public static void info(String message) {
        if (message == null)
            message = "null";

        Log.i(TAG, message);
    }

    public static void debug(String message) {
        if (message == null)
            message = "null";

        Log.d(TAG, message);
    }

    public static void warn(String message) {
        if (message == null)
            message = "null";

        Log.w(TAG, message);
    }

    public static void error(String message) {
        if (message == null)
            message = "null";

        Log.e(TAG, message);
    }

    public static void verbose(String tag, String message) {
        if (message == null)
            message = "null";

        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        if (message == null)
            message = "null";

        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        if (message == null)
            message = "null";

        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        if (message == null)
            message = "null";

        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        if (message == null)
            message = "null";

        Log.e(tag, message);
    }

    /**
     * Calls that pass an Error resolve here, the most specific overload; unlike the Throwable
     * overloads, it replaces a null message.
     */
    public static void error(String message, Error error) {
        if (message == null)
            message = "null";

        Log.e(TAG, message);
        error.printStackTrace();
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message);
        throwable.printStackTrace();
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message);
        throwable.printStackTrace();
    }

    /**
     * Splits the message into 1000-character entries so logcat does not cut long ones. For
     * example, 2500 characters log 0–1000, 1000–2000 and 2000–2500. An exact multiple such as 2000
     * also logs a final empty entry, and an empty message logs one empty entry.
     */
    public static void verboseLong(String tag, String msg) {
        for (int i = 0; i <= msg.length() / 1000; i++) {
            int start = i * 1000;
            int end = (i + 1) * 1000;
            end = end > msg.length() ? msg.length() : end;
            Log.v(tag, msg.substring(start, end));
        }
    }
}
