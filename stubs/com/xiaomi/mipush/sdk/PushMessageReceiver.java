// Stand-in for Xiaomi Push's PushMessageReceiver (no registry serves Xiaomi Push and no push
// service sends broadcasts here): the callbacks a receiver overrides; onReceive hands a broadcast
// (as the launcher's `broadcast` sends one) to them with a MiPushMessage made from its extras:
// RECEIVE_MESSAGE (a tapped notification) to onNotificationMessageClicked, MESSAGE_ARRIVED to
// onNotificationMessageArrived.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())) {
            onNotificationMessageClicked(context, new MiPushMessage(intent));
        } else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
