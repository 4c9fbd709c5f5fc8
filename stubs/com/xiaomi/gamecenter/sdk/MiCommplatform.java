// Stand-in for the Xiaomi game-centre SDK's MiCommplatform (sign-in and pay services; no registry
// serves it and the Xiaomi service app is not on this device). Sign-in reports the user's cancel
// and pay answers unpaid (the user's cancel; only a test's own call to setTestPayResult may change
// that).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    public static final int LOGIN_CANCELLED = -12;
    public static final int PAY_CANCELLED = -18004;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static int testPayResult = PAY_CANCELLED;

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(0, "init");
            }
        });
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** For tests only: the result code the next payments report. */
    public static void setTestPayResult(int code) {
        testPayResult = code;
    }

    public void setAlertDialogDisplay(boolean display) {
    }

    public void setToastDisplay(boolean display) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener, int loginType,
                        String accountType, String extra) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(LOGIN_CANCELLED, null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = testPayResult;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code, code == 0 ? null : "cancelled");
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
