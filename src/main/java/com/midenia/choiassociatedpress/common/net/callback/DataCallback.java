package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * Parses the whole answer (not only its "data") into T; T = String gets the answer's text, a
 * JSONObject (fastjson's or org.json's) the answer as an object.
 */
public abstract class DataCallback<T> extends RequestCallback<T> {

    @Override
    protected Object parseData(JSONObject root, String body) {
        Type type = getDataType();
        if (type == String.class) {
            return body;
        }
        if (type == Object.class || type == JSONObject.class) {
            return root;
        }
        if (type == org.json.JSONObject.class) {
            try {
                return new org.json.JSONObject(body);
            } catch (org.json.JSONException e) {
                throw new com.alibaba.fastjson.JSONException(e.getMessage());
            }
        }
        return JSON.parseObject(body, type);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Object value) {
        onSuccess((T) value);
    }

    protected abstract void onSuccess(T data);
}
