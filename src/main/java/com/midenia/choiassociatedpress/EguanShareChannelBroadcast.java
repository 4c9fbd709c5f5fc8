/*
 * Receives broadcasts and reports each one to analytics as a share event, using the intent's
 * action string as the share channel name.
 */
package com.midenia.choiassociatedpress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;

public class EguanShareChannelBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String shareChannel = intent.getAction();
        AnalyticsTracker.openTelegraphShare(context, shareChannel);
    }
}
