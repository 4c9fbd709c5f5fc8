/*
 * Persists the home configuration received on refresh and tells the rest of the app about it.
 * saveSlogan is the single entry point. It updates the default hot-key text, posts a Placeholder
 * event and writes selected fields into the "refreshSlogan" preferences. It then updates an
 * important-news flag in a separate "IMPORTANT_INFO" store and finally calls the onSloganSaved
 * hook, which subclasses may override.
 */
package com.midenia.choiassociatedpress.rolling;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.main.bean.HomeConfig;
import com.midenia.choiassociatedpress.main.holder.Placeholder;

import de.greenrobot.event.EventBus;

import platform.util.SharedPrefs;

/**
 * 刷新时初始化缓存
 */

public abstract class SloganCache {

    private SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(), "refreshSlogan");

    public String getCodeSign() {
        return prefs.getString("code_sign", "");
    }

    public final void saveSlogan(HomeConfig column) {
        AppConstants.defaultText = column.hotKey;
        // The default text is set before the event is posted, so Placeholder subscribers already
        // see the new hot key.
        EventBus.getDefault().post(new Placeholder());

        writeToPrefs(prefs, column);
        todo(MyApplication.getApp(), column);
        onSloganSaved();
    }

    public void onSloganSaved() {
    }

    private static void writeToPrefs(SharedPrefs prefs, HomeConfig column) {
        // Each key is written only when its value is present, so an absent field keeps the
        // previously saved value. userColumnBar is read without a null check and must be non-null.
        if (!TextUtils.isEmpty(column.codeSign)) {
            prefs.putString("code_sign", column.codeSign);
        }
        if (column.topTips != null && column.topTips.size() > 0) {
            prefs.putString("sloganData", JSONObject.toJSONString(column));
        }
        if (column.menuBar != null) {
            prefs.putString("menuBar", JSONObject.toJSONString(column.menuBar));
        }
        if (column.cdnVersion != null) {
            prefs.putString("cdn_version", column.cdnVersion);
        }
        if (column.userColumnBar.size() > 0) {
            prefs.putString("user_roll_column_bar", JSONObject.toJSONString(column.userColumnBar));
        }
        prefs.putString("quotation_plate_weight_desc", column.plateWeightDesc);

    }

    private static void todo(Context context, HomeConfig column) {
        final SharedPrefs prefs = new SharedPrefs(context, "IMPORTANT_INFO");
        // 要闻
        {
            final String oldId = prefs.getString("IMPORTANT_INFO_ID", "");

            if (prefs.getPreferences().contains("IMPORTANT_INFO_NO_OF")) {
                // The flag is set only when its key already exists and the stored id sorts
                // lexicographically before the new one, e.g. "100" before "101". It is never reset
                // to false here.
                if (oldId.compareTo(column.importantId) < 0) {
                    prefs.putBoolean("IMPORTANT_INFO_NO_OF", true);
                }
            }
        }
    }
}
