/*
 * Contract for objects that read and write a CacheStore slot by key and subkey.
 */
package com.welvarel.android.data;

import com.welvarel.android.cache.CacheStore;

public interface Cacheable {
    String getKey();
    String getSubKey();

    CacheStore.CacheEntry read(CacheStore store);
    void write(CacheStore store);
}
