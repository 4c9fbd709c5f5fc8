// Stand-in for the Weibo SDK's LogUtil (no registry serves the Weibo SDK): LogUtil.e(tag, message)
// writes an error line to the Android log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
