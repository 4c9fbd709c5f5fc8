/*
 * Finds the app's launch component and the package of the activity that answers the HOME intent.
 * It then hands the count to the first provider in PROVIDERS whose package list contains that
 * package. PROVIDERS holds a single provider.
 */
package com.midenia.choiassociatedpress.common.badge.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.midenia.choiassociatedpress.common.badge.provider.launcher.AnddoesBadgeProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the unread count on the app's launcher icon through the provider that serves the current
 * home screen app.
 */
public class BadgeCounter {

    private static final List<BadgeProvider> PROVIDERS = Arrays.<BadgeProvider>asList(new AnddoesBadgeProvider());

    /** True when a provider of the current launcher took the count. */
    public static boolean applyCount(Context context, int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // No launch component means there is no icon to badge, so false is returned.
        if (launch == null || launch.getComponent() == null) {
            return false;
        }
        ComponentName component = launch.getComponent();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        // With no resolvable home activity, launcher stays null and no provider matches.
        String launcher = info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
        for (BadgeProvider provider : PROVIDERS) {
            if (launcher != null && provider.getPackageNames().contains(launcher)) {
                try {
                    provider.setBadge(context, component, badgeCount);
                    return true;
                } catch (BadgeException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
