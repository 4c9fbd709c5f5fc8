/*
 * Persists recent search terms as one JSON string array in its own shared-preferences file. Every
 * operation reads the whole list, edits it in memory and writes the whole list back; addHistory
 * keeps the newest term first and trims the list to 50 by dropping the oldest.
 */
package com.midenia.choiassociatedpress.search.util;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import platform.util.SharedPrefs;

public class SearchHistoryStore {
    public static final String PREF_FILE = "search_history";
    public static final String KEY_JSON = "search_json";
    private static SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(), PREF_FILE);

    /**
     * A missing or blank stored value yields a new empty list instead of being parsed.
     */
    public static ArrayList getHistory() {
        String history = prefs.getString(KEY_JSON, "");
        if (StringUtils2.isBlank(history)) {
            return new ArrayList<String>();
        } else {
            return (ArrayList)JSON.parseArray(history, String.class);
        }
    }

    public static ArrayList getHistoryByPrefix(String prefix) {
        ArrayList<String> historyList = getHistory();
        ArrayList<String> filterList = new ArrayList<String>();
        for (String history : historyList) {
            // The prefix match is case-sensitive; an empty prefix matches every entry.
            if (history.startsWith(prefix)) {
                filterList.add(history);
            }
        }
        return filterList;
    }

    public static void saveHistory(List<String> history) {
        prefs.putString(KEY_JSON, JSON.toJSONString(history));
    }

    /**
     * Removing first moves an existing term to the front instead of duplicating it. Example: with
     * 50 stored terms and a new one, the list reaches 51 and the oldest, last entry is dropped.
     */
    public static void addHistory(String history) {
        ArrayList<String> historyList = getHistory();
        historyList.remove(history);
        historyList.add(0, history);
        if (historyList.size() > 50) {
            historyList.remove(historyList.size() - 1);
        }
        saveHistory(historyList);
    }

    public static void removeHistory(String history) {
        ArrayList<String> historyList = getHistory();
        historyList.remove(history);
        saveHistory(historyList);
    }
}
