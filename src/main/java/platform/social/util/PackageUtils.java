package platform.social.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app (a share target such as Weibo) is installed on the device.
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
