/*
 * Wraps fastjson parsing of a string into one object or a list of the given class, returning null
 * instead of throwing when parsing fails, so callers must null-check.
 */
package com.midenia.choiassociatedpress.common.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {
    // Invalid JSON yields null
    public static <T> T parseObject(String str, Class<T> clazz) {
        T t = null;
        try {
            t = JSONObject.parseObject(str, clazz);
        } catch (JSONException e) {
        }
        return t;
    }

    // Invalid JSON yields null
    public static <T> List<T> parseArray(String str, Class<T> clazz) {
        List<T> tArr = null;
        try {
            tArr = JSONObject.parseArray(str, clazz);
        } catch (JSONException e) {
        }
        return tArr;
    }
}
