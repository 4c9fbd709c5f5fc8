/*
 * Holds an untyped JSON value with a JsonListParser and converts it on demand: parseObject reads
 * it as a JSONObject, and parseList reads it as a JSONArray.
 */
package com.midenia.choiassociatedpress.common.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResponse<T> {
	private final Object json;
	private final JsonListParser<T> parser;

	public JsonResponse(Object json, JsonListParser<T> parser) {
		this.json = json;
		this.parser = parser;
	}

	/**
	 * Returns null when the parser throws JSONException; a value that is not a JSONObject fails
	 * the cast instead, and that is not caught here.
	 */
	public T parseObject(){
		T t = null;
		try {
			t = parser.parseItem((JSONObject)json);
		} catch (JSONException e) {
			Log.e("RemoteApiHelper", "解析JSON时发生错误", e);
		}
		return t;
	}

	public List<T> parseList() {
		List<T> list;
		try {
			list = parser.parseList((JSONArray) json);
		} catch (JSONException e) {
			Log.e("RemoteApiHelper", "解析JSON时发生错误", e);
			// A parse error yields an empty list rather than null.
			list = new ArrayList<>();
		}
		return list;
	}
}
