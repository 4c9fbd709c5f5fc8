/*
 * Shows toasts through one static slot and cancels the previous toast before creating the next, so
 * only the latest stays visible. The text and string-resource variants share that slot, and the
 * helpers without a duration pass Toast.LENGTH_SHORT.
 */
package platform.social;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 避免多个toast同时显示
 */
class ToastUtil {
    /**
     * The last toast shown, whether it came from a text call or a resource call.
     */
    private static Toast lastToast;

    private static void makeToast(Context context, CharSequence text, int duration) {

        if (lastToast != null) {
            lastToast.cancel();
        }

        // The old toast is cancelled before a null context throws, so even a failed call clears
        // the previous toast.
        if(context == null) {
            throw new RuntimeException("Application.class not injected");
        }

        lastToast = Toast.makeText(context, text, duration);
        lastToast.show();
    }

    private static void makeToastRes(Context context, @StringRes int resId, int duration) {

        if (lastToast != null) {
            lastToast.cancel();
        }

        if(context == null) {
            throw new RuntimeException("Application.class not injected");
        }

        lastToast = Toast.makeText(context, resId, duration);
        lastToast.show();
    }

    public static void showToast(Context context, CharSequence text) {

        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {

        makeToast(context, text, duration);
    }

    public static void showToastRes(Context context, @StringRes int resId) {

        makeToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResWithDuration(Context context, @StringRes int resId, int duration) {

        makeToastRes(context, resId, duration);
    }
}
