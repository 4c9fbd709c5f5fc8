package com.midenia.core.util;

import android.app.Activity;

import com.midenia.choiassociatedpress.R;

/**
 * The slide-in from the right used when a screen opens another.
 */
public final class TransitionUtil {

    private TransitionUtil() {
    }

    public static void playEnterAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.activity_tran_right_in, R.anim.activity_normal_out);
        }
    }
}
