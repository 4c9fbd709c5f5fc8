/*
 * Vibrates once for a duration or by a pattern through the system Vibrator service, doing nothing
 * when the service is absent.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具类
 */
public class VibrateUtils {
    public static void vibrate(Activity context, long milliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(milliseconds);
    }

    public static void vibratePattern(Activity context, long[] pattern, boolean repeat) {

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With repeat true the pattern loops from index 1 until Vibrator.cancel(); -1 plays it
        // once.
        if (v != null)
            v.vibrate(pattern, repeat ? 1 : -1);
    }


}
