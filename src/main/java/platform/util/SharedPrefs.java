/*
 * Wraps one private SharedPreferences file, opened by name in the constructor and used by every
 * call on the instance. Reads return the given default when a key is missing. Each put opens its
 * own editor and applies at once, so several puts are several separate writes. edit() hands out a
 * raw editor for batching, which the caller must commit or apply.
 */
package platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * One named SharedPreferences file: typed reads with defaults and writes applied at once.
 */
public class SharedPrefs {

    private final SharedPreferences preferences;

    public SharedPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * A key stored under another type makes these typed reads throw ClassCastException, as
     * SharedPreferences does.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** A copy of the stored set; empty when none is stored. */
    public Set<String> getStringSet(String key) {
        Set<String> set = preferences.getStringSet(key, null);
        // The set that SharedPreferences returns must not be modified, so callers get a copy they
        // may change freely.
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        // Stores a copy so that later changes to the caller's set are not written through. A null
        // set throws here, in the HashSet constructor.
        preferences.edit().putStringSet(key, new HashSet<String>(value)).apply();
    }

    /**
     * Java picks the put overload by the argument's static type, so an int literal goes to putInt
     * and a boolean to putBoolean.
     */
    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
