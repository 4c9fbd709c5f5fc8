package com.midenia.choiassociatedpress.quotation.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;

/**
 * A quote query's callback: the answer's envelope (code, "data" kept as text) is read into an
 * ApiResult, which the subclass turns into a result (parseResult) and handles (handleResult).
 * Results it does not handle go through RequestCallback's handlers.
 */
public abstract class BaseCallback extends RequestCallback<Object> {

    @Override
    public ResultState parseBody(String body) {
        ApiResult result = new ApiResult();
        result.data = body;
        try {
            result.root = JSON.parseObject(body, ResponseEnvelope.class);
        } catch (JSONException e) {
            result.root = null;
        }
        if (result.root == null) {
            ErrorResult r = newErrorResult();
            r.content = body;
            r.error = new JSONException("cant parse answer: " + body);
            return r;
        }
        return parseResult(result);
    }

    protected abstract ResultState parseResult(@NonNull ApiResult apiResult);

    @Override
    protected Object parseData(JSONObject root, String body) {
        return null;
    }

    @Override
    protected void deliver(Object value) {
    }

    @Override
    public void onResult(ResultState state) {
        handleResult(state);
    }

    public void handleResult(@NonNull ResultState result) {
        super.onResult(result);
    }
}
