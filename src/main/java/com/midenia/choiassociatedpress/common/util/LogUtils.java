package com.midenia.choiassociatedpress.common.util;

import android.util.Log;

/**
 * The app's debug log, under one tag.
 */
public class LogUtils {

    private static final String TAG = "choiassociatedpress";

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        logError(message);
    }
}
