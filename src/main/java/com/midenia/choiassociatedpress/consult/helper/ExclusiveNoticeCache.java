/*
 * Records which notice topics are exclusive in a private SharedPreferences file named exclusive,
 * keyed by the topic string or by a numeric id's decimal text. saveCounts and markExclusive write
 * entries and removeExclusive deletes one. isExclusive and hasExclusive only test whether a key
 * exists, so a stored int count and a stored boolean true both count as exclusive.
 */
package com.midenia.choiassociatedpress.consult.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.consult.model.ColumnListResponse;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;

import java.util.HashSet;
import java.util.List;

/**
 * 专属公告辅助类
 */

public class ExclusiveNoticeCache {

    private static ExclusiveNoticeCache instance;

    private HashSet<String> cachedIds = new HashSet<>();
    private final SharedPreferences prefs;

    private ExclusiveNoticeCache() {
        prefs = MyApplication.getApp().getSharedPreferences("exclusive", Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call and shared by every later call.
     */
    public static ExclusiveNoticeCache getInstance() {
        if (instance == null) {
            instance = new ExclusiveNoticeCache();
        }
        return instance;
    }

    public boolean isExclusive(long id) {
        String key = Long.toString(id);
        // Any stored value type matches; e.g. a topic saved with count 0 still returns true.
        return prefs.contains(key);
    }

    public void removeExclusive(long id) {
        String key = Long.toString(id);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void saveCounts(List<NoticeObject.Notice> data) {
        if (data != null && data.size() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            for(int i = 0; i < data.size(); i++) {
                NoticeObject.Notice notice = data.get(i);
                // Only notices of type "-1" are stored. The count is narrowed to int and
                // overwrites any earlier value for that topic.
                if (notice.getType().equals("-1")) {
                    editor.putInt(notice.getTopic(), (int)notice.getCount());
                }
            }
            editor.commit();
        }
    }

    public boolean hasExclusive(List<ColumnListResponse.Column2> data) {
        boolean ret = false;
        if (data != null && data.size() > 0) {
            for(int i = 0; i < data.size(); i++) {
                ColumnListResponse.Column2 column2 = data.get(i);
                if (column2.noData) {
                    continue;
                }
                // Column ids must be decimal longs or parseLong throws NumberFormatException. The
                // loop stops at the first exclusive column.
                long id = Long.parseLong(column2.id);
                if (isExclusive(id)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public void markExclusive(NoticeObject.Notice notice) {
        if (notice != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(notice.getTopic(), true);
            editor.commit();
        }
    }
}
