// Stand-in for JPush's JPushInterface (push service; no registry serves JPush and its servers
// can't be reached here): the device never registers, so the registration id stays empty and
// setting the alias and tags reports a timeout.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public final class JPushInterface {
    static final String TAG = "JPushInterface";
    /** Reported when the push server does not answer. */
    public static final int ERROR_TIMEOUT = 6002;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Log.i(TAG, "push service unavailable: not registered");
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(ERROR_TIMEOUT, alias, tags);
                }
            });
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
