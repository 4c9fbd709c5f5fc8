package com.midenia.core.util;

import com.midenia.choiassociatedpress.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a named user event in the analytics service.
 */
public class EventTracker {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(MyApplication.getApp(), eventId);
    }

    public static void onEventMap(String eventId, Map<String, String> params) {
        MobclickAgent.onEventObject(MyApplication.getApp(), eventId, new HashMap<String, Object>(params));
    }
}
