package platform.social.util;

import android.content.Context;

/**
 * App checks of the share screens.
 */
public class AppUtils2 {

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }
}
