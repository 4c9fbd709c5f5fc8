/*
 * Wraps a SparseArray behind an enabled flag. get and put act only while the flag is on, and
 * turning it off empties the array, so re-enabling starts from an empty cache.
 */
package com.midenia.choiassociatedpress.quotation.widget.cache;

import android.util.SparseArray;

/**
 * Values kept by int key. While disabled, nothing is stored and every lookup misses.
 */
public class SparseCache<T> {

    private final SparseArray<T> values = new SparseArray<>();
    private boolean enabled = true;

    public T get(int key) {
        return enabled ? values.get(key) : null;
    }

    public void put(int key, T value) {
        if (enabled) {
            values.put(key, value);
        }
    }

    /**
     * remove and clear act whether or not the cache is enabled.
     */
    public void remove(int key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            values.clear();
        }
    }
}
