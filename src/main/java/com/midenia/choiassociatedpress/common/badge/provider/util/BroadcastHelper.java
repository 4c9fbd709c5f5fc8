/*
 * Queries the package manager for receivers matching the intent; a null or empty list gives false.
 */
package com.midenia.choiassociatedpress.common.badge.provider.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Tells whether any receiver is registered for a broadcast.
 */
public class BroadcastHelper {

    public static boolean canResolveBroadcast(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }
}
