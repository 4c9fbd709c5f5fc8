// Stand-in for Huawei HMS Push's PushReceiver (no registry serves HMS and no HMS push service
// sends broadcasts here): the callbacks a push receiver overrides; onReceive hands a broadcast
// (as the launcher's `broadcast` sends one) to them: CLICK to onEvent(NOTIFICATION_OPENED) with
// the extras as they are, RECEIVE to onPushMsg with the extra "pushMsg" as its UTF-8 bytes.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if ("com.huawei.android.push.intent.CLICK".equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(intent.getAction())) {
            onPushMsg(context, extras.getString("pushMsg", "").getBytes(StandardCharsets.UTF_8), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
