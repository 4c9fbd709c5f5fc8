package com.midenia.choiassociatedpress.common.badge;

import android.app.Notification;

import java.lang.reflect.Method;

public class ExtraNotificationBadge {

    /**
     * Reflects on the notification's "extraNotification" field; where it or setMessageCount is
     * absent, the exception is printed and the notification stays unchanged.
     */
    public static void setExtraCount(Notification notification, int count) {
        try {
            Object extraNotification = notification.getClass().getDeclaredField(
                    "extraNotification").get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod(
                    "setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
