/*
 * Turns a JSON array of objects into a typed list. A subclass supplies parseItem for one object,
 * and parseList applies it to each element in order. parseNestedList first walks a dotted path of
 * object keys down to the array, then defers to parseList. Any JSONException aborts the whole
 * list.
 */
package com.midenia.choiassociatedpress.common.push;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json List解析器
 * @param <T> 泛型
 */
public abstract class JsonListParser<T> {

    // 子类实现具体的解析逻辑来解析一个JSONObject
    public abstract T parseItem(JSONObject json) throws JSONException;

    public List<T> parseList(JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws if an element is not an object, so one bad element fails the
            // entire list rather than being skipped.
            list.add(parseItem(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public List<T> parseNestedList(JSONObject json, String path) throws JSONException {
        // For example, "data.items" reads json.data, then its array items. A path without dots
        // reads the array straight from json.
        String[] parts = path.split("\\.");
        JSONObject obj = json;
        for (int i = 0; i < parts.length - 1; i++) {
            // Throws JSONException if a step is missing or is not an object.
            obj = obj.getJSONObject(parts[i]);
        }
        JSONArray jsonArray = obj.getJSONArray(parts[parts.length - 1]);
        return parseList(jsonArray);
    }

}
