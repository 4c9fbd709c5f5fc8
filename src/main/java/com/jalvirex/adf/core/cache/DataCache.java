package com.jalvirex.adf.core.cache;

/**
 * The process-wide cache that controllers and requests share.
 */
public final class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    private final MemberCache cache = new MemberCache();

    private DataCache() {
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public MemberCache getCache() {
        return cache;
    }
}
