// Stand-in for Xiaomi Push's MiPushClient (push service; no registry serves Xiaomi Push and its
// servers can't be reached here): registering does not reach a push server, so nothing is delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "push service unavailable: not registered");
    }
}
