/*
 * Turns a raw ApiResult into a typed result and sends it to the subclass. parseResult reads the
 * envelope's data string and parses it into T, wrapping the outcome in an EmptyResult payload or
 * an ErrorResult that holds the response's error message. handleResult then calls onSuccess and
 * onFinish for a type-0 result, and passes any other result to BaseCallback. T is found by
 * reflection on the concrete subclass, so each callback has to be created as a direct subclass
 * that names a concrete type, as StockRankAdapter does with TextMapResponse.
 */
package com.midenia.choiassociatedpress.quotation.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.EmptyResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.ResultState;

import java.lang.reflect.ParameterizedType;

public abstract class JsonResponseCallback<T> extends BaseCallback {

    @Override
    protected ResultState parseResult(@NonNull ApiResult apiResult) {
        // T is taken from the generic superclass of the concrete (anonymous) subclass
        @SuppressWarnings("unchecked")
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        ResultState result;
        // Missing data becomes an error result before any parsing is tried.
        if (apiResult.root.data == null) {
            ErrorResult errorResult = new ErrorResult();
            result = errorResult;
            errorResult.content = apiResult.errorMessage;
            errorResult.error = new JSONException("rootObject.data为空");
        } else {
            try {
                T rootObject = JSONObject.parseObject(apiResult.root.data, clazz);
                // fastjson can return null without throwing, and that case is reported as an error
                // as well.
                if (rootObject == null) {
                    ErrorResult errorResult = new ErrorResult();
                    result = errorResult;
                    errorResult.content = apiResult.errorMessage;
                    errorResult.error = new JSONException("cant parse string to " +
                            "RootObject: " + apiResult.root.data);
                } else {
                    EmptyResult res = new EmptyResult();
                    result = res;
                    res.payload = rootObject;
                }
            } catch (JSONException e) {
                // Malformed JSON is caught here and kept as the error, so a parse failure reaches
                // the caller as an ErrorResult and is not thrown.
                ErrorResult errorResult = new ErrorResult();
                result = errorResult;
                errorResult.content = apiResult.errorMessage;
                errorResult.error = e;
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResult(@NonNull ResultState result) {
        // A type-0 result is treated as success and cast to EmptyResult, and its payload is the
        // object that parseResult built.
        if (result.getType() == 0) {
            onSuccess((T) ((EmptyResult) result).payload);
            onFinish();
        } else {
            super.handleResult(result);
        }
    }

    public abstract void onSuccess(@NonNull T data);
}
