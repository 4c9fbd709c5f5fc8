/*
 * Sends debug and error messages to Android's log under the tag "thinkive".
 */
package com.android.thinkive.framework.util;

/**
 * The framework's log, under one tag.
 */
public class Log {

    private static final String TAG = "thinkive";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the platform
        // log.
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
