// Stand-in for the Qiyu customer-service SDK's Unicorn (no registry serves it and its chat
// servers can't be reached here): keeps the options and the user, and opening the service chat
// only tells the user that the service is unavailable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public final class Unicorn {
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, "Customer service unavailable", Toast.LENGTH_SHORT).show();
    }

    public static void logout() {
        userInfo = null;
    }

    public static void clearCache() {
    }
}
