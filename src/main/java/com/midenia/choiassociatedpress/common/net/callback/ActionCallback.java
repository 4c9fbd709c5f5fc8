package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * For requests whose answer carries nothing but its code: onSuccess (also known as onSucceed and
 * onAction) runs when errno is 0.
 */
public abstract class ActionCallback extends RequestCallback<Object> {

    @Override
    protected Object parseData(JSONObject root, String body) {
        return root;
    }

    @Override
    protected void deliver(Object value) {
        onSuccess();
    }

    public void onSuccess() {
        onSucceed();
    }

    public void onSucceed() {
        onAction();
    }

    public void onAction() {
    }
}
