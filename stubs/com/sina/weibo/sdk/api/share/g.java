// Stand-in for the Weibo SDK's share API (no registry serves the Weibo SDK; sharing needs the Weibo
// app), in the obfuscated names that the callers use: a() = is the Weibo app installed, d() =
// register the app, a(intent, handler) = hand a response on, a(activity, request, auth, token,
// listener) = send a share. A share reports to the activity, when it takes responses, that the
// Weibo app is missing, or else the user's cancel, since no Weibo screen answers here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class g {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;

    g(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean d() {
        return a();
    }

    /** No Weibo screen sends responses here, so an intent never carries one. */
    public boolean a(Intent intent, f.b_2 handler) {
        return false;
    }

    public boolean a(Activity activity, n request, com.sina.weibo.sdk.auth.AuthInfo authInfo, String token,
                     com.sina.weibo.sdk.auth.WeiboAuthListener authListener) {
        if (activity instanceof f.b_2) {
            final f.b_2 handler = (f.b_2) activity;
            final c_2 response = new c_2(a() ? c_2.CANCEL : c_2.FAIL);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(response);
                }
            });
        }
        return true;
    }
}
