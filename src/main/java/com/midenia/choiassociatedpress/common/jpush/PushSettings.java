package com.midenia.choiassociatedpress.common.jpush;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app show push notifications (the system's switch for the app).
 */
public class PushSettings {

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
