package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

/**
 * Window state for swipe-back: a screen being swiped away turns translucent so the one below it
 * shows; the screen below is made opaque again when a new one opens over it.
 */
public final class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    public static void scrollToFinish(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public static void prepareForSwipeBack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
        }
    }
}
