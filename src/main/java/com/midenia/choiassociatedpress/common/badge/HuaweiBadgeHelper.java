/*
 * Asks the launcher's badge content provider to show count on the app icon, naming the icon by
 * package and launch-activity class.
 */
package com.midenia.choiassociatedpress.common.badge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets the icon count through the Huawei launcher's badge provider.
 */
class HuaweiBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity there is no class name to send, so nothing is done.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launch.getComponent().getClassName());
        extra.putInt("badgenumber", count);
        // A missing or refusing provider only produces a logged warning.
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            Log.w("HuaweiBadgeHelper", "badge not set: " + e);
        }
    }
}
