// Stand-in for the QQ SDK's SystemUtils (no registry serves the QQ SDK): whether the QQ app is
// installed, asked of the PackageManager.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemUtils {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private SystemUtils() {
    }

    public static boolean checkMobileQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
