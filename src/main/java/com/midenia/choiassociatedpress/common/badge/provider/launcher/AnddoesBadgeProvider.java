package com.midenia.choiassociatedpress.common.badge.provider.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.midenia.choiassociatedpress.common.badge.provider.BadgeException;
import com.midenia.choiassociatedpress.common.badge.provider.BadgeProvider;
import com.midenia.choiassociatedpress.common.badge.provider.util.BroadcastHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Delivers the count as a broadcast tagged with the target icon's package and class name.
 */
public class AnddoesBadgeProvider implements BadgeProvider {
    private static final String EXTRA_CLASS = "class";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_PACKAGE = "package";
    private static final String ACTION_COUNTER_CHANGED = "com.anddoes.launcher.COUNTER_CHANGED";

    @Override
    public void setBadge(Context context, ComponentName mComponentName, int badgeCount) throws BadgeException {
        Intent intent = new Intent(ACTION_COUNTER_CHANGED);
        intent.putExtra(EXTRA_PACKAGE, mComponentName.getPackageName());
        intent.putExtra(EXTRA_COUNT, badgeCount);
        intent.putExtra(EXTRA_CLASS, mComponentName.getClassName());
        // Checking first turns a missing receiver into a BadgeException instead of a broadcast
        // that nobody receives.
        if (!BroadcastHelper.canResolveBroadcast(context, intent)) {
            throw new BadgeException("unable to resolve intent: " + intent.toString());
        }
        context.sendBroadcast(intent);
    }

    @Override
    public List<String> getPackageNames() {
        // Only this one launcher package is handled here.
        return Arrays.asList("com.anddoes.launcher");
    }
}
