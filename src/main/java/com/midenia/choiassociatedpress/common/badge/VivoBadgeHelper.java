/*
 * Broadcasts count with the app's package and launch-activity class for the launcher to pick up.
 */
package com.midenia.choiassociatedpress.common.badge;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the icon count by the broadcast that the vivo launcher listens to.
 */
class VivoBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch activity there is no class to name, so nothing is sent.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launch.getComponent().getClassName());
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }
}
