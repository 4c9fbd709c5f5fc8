// Stand-in for the Weibo SDK's log helper (no registry serves the Weibo SDK): f.c(tag, message)
// writes an error line to the Android log.
package com.sina.weibo.sdk.g;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
