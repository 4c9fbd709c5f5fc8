/*
 * Base for cached JSON models. write stores the payload's JSON text under cacheKey and cacheSubKey
 * with an expiry time, and read fetches the entry for the same pair. An absent, empty or expired
 * entry is treated as a miss, and the quote parsers inherit the keys and both operations.
 */
package com.welvarel.android.data;

import android.text.TextUtils;

import com.welvarel.android.cache.CacheStore;

import java.io.Serializable;

import org.json.JSONObject;

public class CacheEntry implements Cacheable, Serializable {
    protected static final String TAG = CacheEntry.class.getName();

    public String cacheKey;
    public String cacheGroup;
    public String cacheSubKey;
    public long storedAt = 0L;
    public long maxAge = -1L;
    public JSONObject payload;
    public Callback2 callback;
    public String message;
    public int code;

    public interface Callback2 {
        /**
         * The argument is the store's entry type, not this class.
         */
        void onResult(CacheStore.CacheEntry entry);
    }

    @Override
    public String getKey() {
        return cacheKey;
    }

    @Override
    public String getSubKey() {
        return cacheSubKey;
    }

    @Override
    public CacheStore.CacheEntry read(CacheStore store) {
        CacheStore.CacheEntry entry = store.get(cacheKey, cacheSubKey);
        // Missing, zero-length and expired entries all return null, so callers handle a single
        // miss case.
        if (entry == null || entry.data == null || entry.data.length <= 0) {
            return null;
        }

        if (entry.isExpired()) {
            return null;
        }

        return entry;
    }

    @Override
    public void write(CacheStore store) {
        // Without both keys and a payload the write is skipped without any error.
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(cacheSubKey) || payload == null) {
            return;
        }

        CacheStore.CacheEntry entry = new CacheStore.CacheEntry();
        entry.createdAt = storedAt;
        // A negative maxAge (the default -1) never expires; any other is a duration from now, written
        // as the epoch time in milliseconds that isExpired compares against.
        entry.expiresAt = maxAge < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + maxAge;
        entry.data = payload.toString().getBytes();
        store.put(cacheKey, cacheSubKey, entry);
    }
}
