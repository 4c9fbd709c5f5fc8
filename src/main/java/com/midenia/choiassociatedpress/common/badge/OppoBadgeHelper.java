/*
 * Passes count to a badge content provider in a single call. Unlike the other helpers, it sends no
 * package or class name. A failed call is caught and logged.
 */
package com.midenia.choiassociatedpress.common.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets the icon count through the OPPO launcher's badge provider.
 */
class OppoBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", count);
        try {
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            Log.w("OppoBadgeHelper", "badge not set: " + e);
        }
    }
}
