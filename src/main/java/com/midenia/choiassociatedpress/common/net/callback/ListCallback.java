/*
 * Turns the "data" array of a successful answer into an ArrayList of T for onSuccess.
 * RequestCallback.parseBody calls parseData and wraps its failures with newErrorResult, which
 * makes them ListErrorResults. dispatchError then sends those to onFailure and any other error to
 * onError.
 */
package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.http.result.ListErrorResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "data" array of a successful answer into a list of T; a success without data gives
 * an empty list. An answer that can't be read is a ListErrorResult.
 */
public abstract class ListCallback<T> extends RequestCallback<T> {

    @Override
    protected Object parseData(JSONObject root, String body) {
        Object data = root.get(KEY_DATA);
        ArrayList<T> list = new ArrayList<>();
        // A missing "data" key, or a JSON null, counts as a success with an empty list.
        if (data == null) {
            return list;
        }
        if (!(data instanceof JSONArray)) {
            // As a fastjson JSONException, this goes to ParseErrorPolicy in parseBody; only a null
            // from that policy becomes a ListErrorResult.
            throw new com.alibaba.fastjson.JSONException("data is no list: " + body);
        }
        Type type = getDataType();
        // Only the raw class of T is used, so its own type arguments are lost: with T =
        // Map<String, Foo>, each item is parsed as a plain Map.
        Class<?> itemClass = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        @SuppressWarnings("unchecked")
        List<T> items = (List<T>) JSON.parseArray(((JSONArray) data).toJSONString(), itemClass);
        // Guards against parseArray returning null, so the result is always a list.
        if (items != null) {
            list.addAll(items);
        }
        return list;
    }

    @Override
    protected ErrorResult newErrorResult() {
        return new ListErrorResult();
    }

    @Override
    protected void dispatchError(ErrorResult error) {
        if (error instanceof ListErrorResult) {
            onFailure((ListErrorResult) error);
        } else {
            onError(error);
        }
    }

    protected void onFailure(ListErrorResult error) {
        onError((ErrorResult) error);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Object value) {
        // The cast holds because parseData returns an ArrayList on each path that reaches deliver.
        onSuccess((ArrayList<T>) value);
    }

    public abstract void onSuccess(ArrayList<T> list);
}
