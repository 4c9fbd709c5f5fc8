/*
 * Declares a keyed, etag-aware cache with raw-file stores, renames, pattern eviction and trimming;
 * CacheFile describes a stored file and CacheEntry a serializable byte payload with creation and
 * expiry times.
 */
package com.welvarel.android.cache;

import java.io.File;
import java.io.Serializable;

public interface CacheStore {

    class CacheFile {
        public File file;
        public int version;
        public int size;
        public long lastModified;
    }

    class CacheEntry implements Serializable {
        public long createdAt;
        public long expiresAt;
        public byte[] data;

        public boolean isExpired() {
            if (expiresAt <= 0) {
            }
            // expiresAt is compared against System.currentTimeMillis(), so it holds wall-clock
            // milliseconds.
            return expiresAt < System.currentTimeMillis();
        }
    }

    /**
     * 获取缓存
     */
    CacheEntry get(String key, String etag);

    /**
     * 存入缓存的原始文件
     */
    void putFile(String key, CacheFile file);

    void put(String key, String etag, CacheEntry data);

    void markUsed(String key);

    void rename(String fromKey, String toKey);

    void remove(String key);

    void clear();

    void evict(String pathPattern);

    void trim();
}
