// Stand-in for Umeng's MobclickAgent (analytics service; its servers can't be reached here; see
// UMConfigure for why the served artifact is left out): page and event calls are written to the
// debug log and sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO, MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
