/*
 * Wraps android.util.Log and replaces a null message with an empty string before logging. The
 * one-argument i and e always use the fixed tag and ignore isDebug. The two-argument overloads
 * take the caller's tag and log only while isDebug is true.
 */
package com.melrelix.utils;

import android.util.Log;

public class HBECLog {
    private static final String DEBUG_TAG = "HBStockWarning";
    /**
     * This is a compile-time true, so every two-argument overload logs. Setting it to false
     * silences only those overloads.
     */
    private static final boolean isDebug = true;

	public static void i(String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.i(DEBUG_TAG, msg);
	}

	public static void e(String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.e(DEBUG_TAG, msg);
	}

    public static void e(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (isDebug) {
            Log.w(tag, msg);
        }
    }
    public static void v(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (isDebug) {
            Log.v(tag, msg);
        }
    }
}
