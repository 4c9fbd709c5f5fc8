/*
 * A lazily created singleton over a PrefsStore built from the application context, exposing typed
 * setters and getters. Every accessor delegates directly to the one static store, and the
 * one-argument getters supply fixed defaults.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.preference.PrefsStore;

/**
 * SharedPreferences 读写的单例封装
 */
@SuppressWarnings("WeakerAccess")
public class PreferenceHelper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PreferenceHelper instance;
    /**
     * Static, and the constructor creates it only while it is null, so the first PrefsStore is
     * kept for the life of the process.
     */
    private static PrefsStore prefs;

    private PreferenceHelper(Context pContext) {
        if (prefs == null) {
            prefs = new PrefsStore(pContext);
        }
    }

    /**
     *
     * @return   PreferenceHelper ,用于获取唯一实例
     */
    public static PreferenceHelper getInstance() {
        if(instance == null){
            // Uses the application object from MyApplication, so callers need no Context of their
            // own.
            instance = new PreferenceHelper(MyApplication.getApp());
        }
        return instance;
    }

    /**
     *
     * @param key  put string key 值
     * @param value   put string value值
     */
    public void setString(String key, String value) {
        prefs.put(key, value);
    }

    public void setInt(String key, int value) {
        prefs.put(key, value);
    }

    public void setLong(String key , long value) {
        prefs.put(key ,value);
    }

    public void setBoolean(String key, boolean value) {
        prefs.put(key, value);
    }

    public void setFloat(String key, float value) {
        prefs.put(key, value);
    }

    public String getString(String key) {
        // The one-argument getters default to "" for strings, 0 for int, 0.0F for float and 0L for
        // long; the two-argument forms use the default the caller passes.
        return prefs.get(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.get(key, defaultValue);
    }

    public int getInt(String key) {
        return prefs.get(key, 0);
    }

    public int getInt(String key, int value) {
        return prefs.get(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.get(key, value);
    }

    public float getFloat(String key) {
        return prefs.get(key, 0.0F);
    }

    public long getLong(String key) {
        return prefs.get(key , 0L);
    }
    public long getLong(String key , long value) {
        return prefs.get(key , value);
    }

    public boolean isEmpty() {
       // Returns the store's own isEmpty result.
       return prefs.isEmpty();
    }

}
