/*
 * Writes a CacheEntry into an in-memory CacheStore and reads it back through a fresh entry with
 * the same key, sub-key and max age: once with a max age of one hour and once with -1. MemoryStore
 * keys its map by key and sub-key joined with a slash and leaves its other operations empty, so
 * only get and put take part. The test runs on BareApplication under Robolectric.
 */
package com.welvarel.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.midenia.choiassociatedpress.BareApplication;
import com.welvarel.android.cache.CacheStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cached answer, written into a store and read back by its key and sub-key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class CacheEntryTest {

    /** The store's entries in memory, by key and sub-key. */
    private static class MemoryStore implements CacheStore {
        /**
         * Key quote and sub-key sh600519 are stored under "quote/sh600519"; read and write must
         * build that string the same way.
         */
        final Map<String, CacheEntry> entries = new HashMap<>();

        public CacheEntry get(String key, String etag) {
            return entries.get(key + "/" + etag);
        }

        public void put(String key, String etag, CacheEntry data) {
            entries.put(key + "/" + etag, data);
        }

        public void putFile(String key, CacheFile file) {
        }

        public void markUsed(String key) {
        }

        public void rename(String fromKey, String toKey) {
        }

        public void remove(String key) {
        }

        public void clear() {
        }

        public void evict(String pathPattern) {
        }

        public void trim() {
        }
    }

    /**
     * Each call builds a new entry, so a read can find only what the store holds and nothing
     * carried over from the written object.
     */
    private static com.welvarel.android.data.CacheEntry quote(long maxAge) throws Exception {
        com.welvarel.android.data.CacheEntry entry = new com.welvarel.android.data.CacheEntry();
        entry.cacheKey = "quote";
        entry.cacheSubKey = "sh600519";
        entry.maxAge = maxAge;
        entry.payload = new JSONObject("{\"price\":1480.5}");
        return entry;
    }

    @Test
    public void anEntryWrittenIsReadBackWithinItsMaxAgeOrWithoutOne() throws Exception {
        MemoryStore store = new MemoryStore();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour, so the entry is read back long before it
        // expires.
        quote(60 * 60 * 1000L).write(store);
        CacheStore.CacheEntry read = quote(60 * 60 * 1000L).read(store);
        assertNotNull(read);
        // The stored bytes are the payload's JSON text.
        assertEquals("{\"price\":1480.5}", new String(read.data));

        // Emptied so the -1 read can find only what the -1 write stored.
        store.entries.clear();
        quote(-1L).write(store);
        assertNotNull(quote(-1L).read(store));
    }
}
