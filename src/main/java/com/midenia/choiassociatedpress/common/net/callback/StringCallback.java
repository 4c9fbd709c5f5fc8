package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Hands the text of a successful answer's "data" to onSuccess.
 */
public abstract class StringCallback extends RequestCallback<String> {

    @Override
    protected Object parseData(JSONObject root, String body) {
        return parseField(root, KEY_DATA, String.class);
    }

    @Override
    protected void deliver(Object value) {
        onSuccess((String) value);
    }

    public abstract void onSuccess(String result);
}
