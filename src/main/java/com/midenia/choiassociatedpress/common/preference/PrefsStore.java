/*
 * Wraps the app's default SharedPreferences with overloaded put and get methods for strings, ints,
 * longs, booleans and floats. Each put opens its own editor and finishes it with apply, and each
 * get returns the given default when the key is absent.
 */
package com.midenia.choiassociatedpress.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes on the app's default SharedPreferences. A missing key gives the default.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(Context context) {
        // The application context keeps the store from holding on to an Activity that was passed
        // in.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but reads on this SharedPreferences see the new
        // value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public float get(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public boolean isEmpty() {
        return preferences.getAll().isEmpty();
    }
}
