package com.midenia.choiassociatedpress.quotation.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;

/**
 * A quote query's callback: the answer {"code": ..., "data": {"foo": ...}} is read into an
 * ApiResponse, which the subclass turns into a result (parseApiResponse) and dispatches
 * (dispatchResult). Results it does not handle go through RequestCallback's handlers.
 */
public abstract class ApiCallback extends RequestCallback<Object> {

    @Override
    public ResultState parseBody(String body) {
        ApiResponse response = new ApiResponse();
        try {
            response.rootObject = JSON.parseObject(body, RootObject.class);
        } catch (JSONException e) {
            response.rootObject = null;
        }
        if (response.rootObject == null) {
            ErrorResult r = newErrorResult();
            r.content = body;
            r.error = new JSONException("cant parse answer: " + body);
            return r;
        }
        response.code = response.rootObject.code;
        return parseApiResponse(response);
    }

    protected abstract ResultState parseApiResponse(@NonNull ApiResponse response);

    @Override
    protected Object parseData(JSONObject root, String body) {
        return null;
    }

    @Override
    protected void deliver(Object value) {
    }

    @Override
    public void onResult(ResultState state) {
        dispatchResult(state);
    }

    public void dispatchResult(@NonNull ResultState state) {
        super.onResult(state);
    }
}
