/*
 * Writes info and debug lines under the fixed tag "platform". String.valueOf turns a null message
 * into "null".
 */
package platform.util;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public final class Logger {

    private static final String TAG = "platform";

    private Logger() {
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
