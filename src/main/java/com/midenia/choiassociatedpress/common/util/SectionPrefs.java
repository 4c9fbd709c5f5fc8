/*
 * Keeps one set of strings per Section in the "article_collection" preferences, reached through a
 * lazily built singleton. Reads try a string set under the section's key and, when that is empty
 * or unreadable, fall back to a comma-separated string under the same key. Every write stores the
 * merged set back as a string set, replacing the comma form.
 */
package com.midenia.choiassociatedpress.common.util;

import android.text.TextUtils;

import com.midenia.choiassociatedpress.MyApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import platform.util.SharedPrefs;

public class SectionPrefs {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SectionPrefs instance = null;


    public enum Section {
        Theme, Deepness, Contend,MoningNewsPaper, MonitorInfo, Rolling, Exclusive, Features, Interaction, VIP, TELEGRAPH_DETAIL
    }

    private SharedPrefs prefs;

    private SectionPrefs() {
        prefs = new SharedPrefs(MyApplication.getApp(), "article_collection");
    }

    public static SectionPrefs getInstance() {
        if (instance == null) {
            synchronized (SectionPrefs.class) {
                if (instance == null) {
                    instance = new SectionPrefs();
                }
            }
        }
        return instance;
    }

    public boolean containsInSection(String item, Section section) {
        return loadItems(section).contains(item);
    }

    /**
     * Writing the merged set under the same key turns a section that held the comma form into a
     * string set.
     */
    public void addItem(Section section, String value) {
        Set<String> items = loadItems(section);
        items.add(value);
        prefs.putStringSet(keyFor(section), items);
    }

    public void addAllItems(Section section, Set<String> values) {
        Set<String> items = loadItems(section);
        items.addAll(values);
        prefs.putStringSet(keyFor(section), items);
    }

    public Set<String> getItems(Section section) {
        return loadItems(section);
    }


    private Set<String> loadItems(Section section) {
        // An empty set sends the read to the comma string, so a key holding "a,b" yields {a, b}; a
        // non-empty set is read a second time and returned.
        return readPrefSet(section).size() == 0 ? parseLegacyItems(section) : readPrefSet(section);
    }

    private Set<String> readPrefSet(Section section) {
        Set<String> items;

        try {
            items = prefs.getStringSet(keyFor(section));
        } catch (ClassCastException exception) {
            items = new HashSet<String>();
        }
        return items;
    }

    private Set<String> parseLegacyItems(Section section) {
        String commaSeparatedValues = readLegacyString(section);
        // split drops trailing empty strings, so "a,b," gives {a, b}, while "a,,b" keeps an empty
        // item.
        return TextUtils.isEmpty(commaSeparatedValues) ? new HashSet<String>() : new HashSet<String>(Arrays.asList(commaSeparatedValues.split(",")));
    }

    private String readLegacyString(Section section) {
        String legacyStringSet;
        try {
            legacyStringSet = prefs.getString(keyFor(section), "");
        } catch (ClassCastException exception) {
            legacyStringSet = "";
        }
        return legacyStringSet;
    }

    private String keyFor(Section section) {
        // Every constant has a case, so the initial "theme" is always overwritten; renaming a key
        // would hide the data already stored under the old one.
        String key = "theme";
        switch (section) {
            case Theme:
                key = "theme";
                break;
            case Deepness:
                key = "Deepness";
                break;
            case Contend:
                key = "Contend";
                break;
            case MoningNewsPaper:
                key = "MoningNewsPaper";
                break;
            case MonitorInfo:
                key = "MonitorInfo";
                break;
            case Rolling:
                key = "rolling";
                break;
            case Exclusive:
                key = "exclusive";
                break;
            case Features:
                key = "features";
                break;
            case VIP:
                key = "vip";
                break;
            case Interaction:
                key = "Interaction";
                break;
            case TELEGRAPH_DETAIL:
                key = "telegraph_detail";
                break;
        }
        return key;
    }
}
