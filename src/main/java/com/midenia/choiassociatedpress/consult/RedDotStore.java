/*
 * Stores red-dot markers as keys in a private preferences file named reddot, each holding an int
 * count. saveRedDots and saveRedDot write notice topics as keys, with counts cast down to int.
 * hasRedDot and clearRedDot instead build keys from a long id's decimal string, so both sides
 * refer to the same entry only when a topic is that numeric string. Access goes through the lazily
 * created instance from getInstance.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Context;
import android.content.SharedPreferences;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;

import java.util.HashSet;
import java.util.List;

public class RedDotStore {
    private final SharedPreferences prefs;
    private static RedDotStore instance;
    private HashSet<String> cachedIds;

    private RedDotStore() {
        prefs = MyApplication.getApp().getSharedPreferences("reddot", Context.MODE_PRIVATE);
        cachedIds = new HashSet<String>();
    }

    public static RedDotStore getInstance() {
        if (instance == null) {
            instance = new RedDotStore();
        }
        return instance;
    }

    public boolean hasRedDot(long id) {
        // Only whether the key exists matters here; the stored count is never read.
        return prefs.contains(Long.toString(id));
    }

    public void clearRedDot(long id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(Long.toString(id));
        // commit() writes synchronously, unlike the apply() used in saveRedDot.
        editor.commit();
    }

    public void saveRedDots(List<NoticeObject.Notice> noticeList) {
        // A null or empty list writes nothing.
        if (noticeList != null && noticeList.size() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < noticeList.size(); i++) {
                NoticeObject.Notice notice = noticeList.get(i);
                // All puts share one editor, so a topic repeated in the list keeps the count of
                // its last occurrence.
                editor.putInt(notice.getTopic(), (int)notice.getCount());
            }
            editor.commit();
        }
    }

    public void saveRedDot(NoticeObject.Notice notice) {
        if (notice != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(notice.getTopic(), (int)notice.getCount());
            editor.apply();
        }
    }
}
