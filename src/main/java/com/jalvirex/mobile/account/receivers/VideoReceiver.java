package com.jalvirex.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by the video witness plugin for "com.jalvirex.mobile.video": takes the one result of
 * the witness session (its extras) and unregisters itself.
 */
public class VideoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("VideoReceiver", "video witness result: " + (intent.getExtras() == null ? null : intent.getExtras().keySet()));
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.w("VideoReceiver", "not registered");
        }
    }
}
