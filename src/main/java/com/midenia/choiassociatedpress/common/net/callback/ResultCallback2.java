package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Parses the "data" of a successful answer into T and hands it to onSuccess (also known as
 * onResult). A success without data is an error, except for T = String, which then gets "".
 */
public abstract class ResultCallback2<T> extends RequestCallback<T> {

    @Override
    protected Object parseData(JSONObject root, String body) {
        return parseField(root, KEY_DATA, getDataType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Object value) {
        onSuccess((T) value);
    }

    public void onSuccess(T data) {
        onResult(data);
    }

    public void onResult(T data) {
    }
}
