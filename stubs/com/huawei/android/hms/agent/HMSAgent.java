// Stand-in for the Huawei HMS agent (sign-in, pay and update services; no registry serves HMS and
// HMS Core is not on this device). Sign-in reports the user's cancel, pay answers unpaid (the
// user's cancel; only a test's own call to setTestPayResult may change that), and the update
// check reports that HMS is missing.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HMSAgent {
    /** Sign-in cancelled by the user (the code the callers pass over silently). */
    public static final int SIGN_IN_CANCELLED = -1005;
    /** Payment cancelled by the user (the code the callers pass over silently). */
    public static final int PAY_CANCELLED = 30000;

    private static int testPayResult = PAY_CANCELLED;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return true;
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(ConnectionResult.SERVICE_MISSING);
            }
        });
    }

    /** For tests only: the result code the next payments report. */
    public static void setTestPayResult(int retCode) {
        testPayResult = retCode;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Hwid {
        private Hwid() {
        }

        public static void signIn(boolean forceLogin, final SignInHandler handler) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(SIGN_IN_CANCELLED, null);
                }
            });
        }
    }

    public static final class Pay {
        private Pay() {
        }

        public static void pay(final PayReq request, final PayHandler handler) {
            final int retCode = testPayResult;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(retCode, retCode == 0
                            ? new com.huawei.hms.support.api.pay.PayResultInfo() : null);
                }
            });
        }
    }
}
