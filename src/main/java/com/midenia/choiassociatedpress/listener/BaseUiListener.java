/*
 * Base callback for the Tencent SDK's IUiListener that routes a non-empty JSON completion to
 * handleResult and anything else to handleEmpty; error, cancel and both handlers are no-ops for
 * subclasses to override.
 */
package com.midenia.choiassociatedpress.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {


    @Override
    public void onComplete(Object o) {
        // A non-JSONObject argument throws ClassCastException here; null passes the cast and, like
        // an object with zero keys, goes to handleEmpty.
        JSONObject response = (JSONObject) o;
        if (null != response && response.length() > 0) {
            handleResult(response);
        } else {
            handleEmpty();
        }
    }


    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    protected void handleResult(JSONObject result) {

    }

    protected void handleEmpty() {

    }

}
