// Stand-in for Umeng's UMConfigure (analytics service; its servers can't be reached here). The
// served com.umeng.umsdk:common has no version with macCollectSwitch, which the app calls, and one
// class can't be half served, so the two Umeng classes the app uses are stood in for together and
// the served artifact is left out: settings are kept, nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean initialized;
    static boolean logEnabled;
    static boolean macCollection;
    static boolean processEvent;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void macCollectSwitch(boolean enabled) {
        macCollection = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
