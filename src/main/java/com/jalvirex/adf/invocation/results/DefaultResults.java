/*
 * Wraps a JSON response holding an error number, error text and an optional array of row objects,
 * and reads it through a cursor. The constructor parses it once; each typed getter then reads the
 * row at the current index and falls back to a fixed default when the key, row or array is
 * missing. next() moves the cursor and parks it at -1 after the last row, where getters return
 * defaults until reset() puts it back at row 0.
 */
package com.jalvirex.adf.invocation.results;

import com.jalvirex.adf.core.Results;
import com.jalvirex.adf.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认Results接口实现类
 */
public class DefaultResults implements Results {

	private JSONArray result = null;
	
	private int currentIndex = 0;
	
	private int errorCode;
	
	private String errorMessage;
	
	public DefaultResults(String responseString) {
		try {
			JSONObject resultObject = new JSONObject(responseString);
			// A parse error or a missing errorNo/errorInfo lands in the catch below and leaves the
			// array null, so size() is 0.
			errorCode = resultObject.getInt("errorNo");
			errorMessage = resultObject.getString("errorInfo");
			if (resultObject.has("results")) {
				result = resultObject.optJSONArray("results");
			}
		} catch (JSONException e) {
			Logger.info(this.getClass(), "results无法解析为数组", e);
		}
	}
	
	/**
	 * 根据下标获取JSONObject对象
	 */
	private JSONObject jsonObject(int index) {
		JSONObject resultObject = null;
		if (index >= 0 && this.result != null) {
			try {
				// An index at or beyond the array length throws here and yields an empty object,
				// so callers never get null.
				resultObject = this.result.getJSONObject(index);
			} catch (JSONException e) {
				Logger.info(this.getClass(), "该下标对应的值不存在", e);
				resultObject = new JSONObject();
			}
		} else {
			resultObject = new JSONObject();
		}
		return resultObject;
	}
	
	@Override
	public String getString(String key) {
		return this.jsonObject(this.currentIndex).optString(key, null);
	}

	@Override
	public Integer getInteger(String key) {
		return this.jsonObject(this.currentIndex).optInt(key, -1);
	}

	@Override
	public Double getDouble(String key) {
		return this.jsonObject(this.currentIndex).optDouble(key, -1.0);
	}

	@Override
	public boolean getBoolean(String key) {
		return this.jsonObject(this.currentIndex).optBoolean(key, false);
	}
	
	@Override
	public Object getObject(String key) {
		return this.jsonObject(this.currentIndex).opt(key);
	}

	@Override
	public boolean next() {
		boolean nextSuccess;
		this.currentIndex++;
		if (this.currentIndex < this.size()) {
			nextSuccess = true;
		} else {
			// Example: with two rows, next() from 0 gives 1 and true; calling it again gives 2,
			// which is not below 2, so the index becomes -1 and it returns false.
			this.currentIndex = -1;
			nextSuccess = false;
		}
		return nextSuccess;
	}
	
	@Override
	public int size() {
		return this.result == null ? 0 : this.result.length();
	}
	
	@Override
	public Map<String, Object> getResult(int index) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JSONObject jsonObject = this.jsonObject(index);
		Iterator<String> keys = jsonObject.keys();
		String key;
		while(keys.hasNext()) {
			key = keys.next();
			resultMap.put(key, jsonObject.opt(key));
		}
		return resultMap;
	}

	@Override
	@Deprecated
	public Iterator iterator() {
		return null;
	}

	@Override
	public String errorMessage() {
		return this.errorMessage;
	}

	@Override
	public int errorCode() {
		return this.errorCode;
	}

	@Override
	public void reset() {
		this.currentIndex = 0;
	}

}
