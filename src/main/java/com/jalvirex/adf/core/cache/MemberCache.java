/*
 * Key-value store in which addCacheItem and all single-key lookups and removals upper-case the
 * key, so those calls match regardless of case. The ORDERLY type (compared ignoring case) uses a
 * LinkedHashMap to keep insertion order, and any other type, including null, uses a HashMap. The
 * typed getters read through getStringCacheItem, so a missing or empty value becomes "", 0 or 0.0.
 */
package com.jalvirex.adf.core.cache;

import com.jalvirex.adf.utils.Utilities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 模型Bean:成员缓存对象
 * 
 * 
 * 
 */
public final class MemberCache {

	// 缓存数据对象
	private HashMap<String, Object> cache = null;

	public static final String CACHE_NONE = "NONE";
	public static final String CACHE_ORDERLY = "ORDERLY";

	public MemberCache() {
		this.cache = new HashMap<String, Object>();
	}

	public MemberCache(String cacheType) {
		if (CACHE_ORDERLY.equalsIgnoreCase(cacheType)) {
			this.cache = new LinkedHashMap<String, Object>();
		} else {
			this.cache = new HashMap<String, Object>();
		}
	}

	public void addCacheItem(String key, Object value) {
		this.cache.put(key.toUpperCase(), value);
	}

	public Object getCacheItem(String key) {
		return this.cache.get(key.toUpperCase());
	}

	/**
	 * Falls back to objDefault whenever Utilities.isEmptyAsObject judges the stored value empty,
	 * not only when the key is missing.
	 */
	public Object getCacheItem(String key, Object objDefault) {
		key = key.toUpperCase();
		Object value = this.cache.get(key);
		if (!Utilities.isEmptyAsObject(value))
			return value;

		else
			return objDefault;
	}

	public String getStringCacheItem(String key) {
		key = key.toUpperCase();
		return !Utilities.isEmptyAsObject(this.cache.get(key)) ? this.cache
				.get(key).toString() : "";
	}

	/**
	 * Example: a stored "42" gives 42, while any string that Utilities.isInteger rejects gives 0.
	 */
	public int getIntegerCacheItem(String key) {
		String value = this.getStringCacheItem(key);
		if (Utilities.isInteger(value)) {
			return Integer.parseInt(value);
		} else {
			return 0;
		}
	}
	
	/**
	 * Example: "2.5" gives 2.5. Only the empty string is caught here; other non-numeric text
	 * reaches Double.parseDouble, which throws NumberFormatException.
	 */
	public double getDoubleCacheItem(String key) {
		String value = this.getStringCacheItem(key);
		if (value.length() == 0) {
			return 0;
		}
		return Double.parseDouble(value);
	}

	public int size() {
		return this.cache.size();
	}

	/**
	 * Copies entries as they are, without upper-casing their keys. A lower-case key added this way
	 * is not found by the getters, which upper-case the key they look up.
	 */
	public void addCaches(MemberCache memberCache) {
		this.cache.putAll(memberCache.toMap());
	}

	public void addCaches(@SuppressWarnings("rawtypes") Map map) {
		this.cache.putAll(map);
	}

	/**
	 * Returns the backing map itself, so changes made through it change this cache.
	 */
	@SuppressWarnings("rawtypes")
	public Map toMap() {
		return this.cache;
	}

	public Set keySet() {
		return this.cache.keySet();
	}

	public void clearCache() {
		this.cache.clear();
	}

	public void remove(String key) {
		this.cache.remove(key.toUpperCase());
	}

	public boolean isExistKey(String key) {
		return this.cache.containsKey(key.toUpperCase());
	}
}
