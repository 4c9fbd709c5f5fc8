/*
 * Converts a decoded API reply into an instance of the subclass's type argument and hands it to
 * onSuccess. The class is read from the generic superclass, so a subclass must extend
 * TypedCallback directly with a concrete type, or the cast to ParameterizedType fails. Parsing
 * problems become ErrorResults tagged with the request id, and non-success states go to the
 * parent's dispatch.
 */
package com.midenia.choiassociatedpress.quotation.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.EmptyResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.ResultState;

import java.lang.reflect.ParameterizedType;

public   abstract class TypedCallback<T> extends ApiCallback {

    @Override
    protected  ResultState parseApiResponse(@NonNull ApiResponse response){
        ResultState resultState;

        // the payload type is taken from the subclass's type argument
        Class clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];

        // rootObject itself must be non-null; a missing data object or foo string gives an
        // ErrorResult instead of a payload.
        if(response.rootObject.data != null && response.rootObject.data.content!=null){
            Object obj;
            try{
                obj = JSONObject.parseObject(response.rootObject.data.content, clazz);
            }catch (JSONException error){
                ErrorResult r = new ErrorResult();
                r.content = response.requestId;
                r.error = error;
                return r;
            }

            // A parse that returns null falls back to a default instance, which needs an
            // accessible no-argument constructor; if creation fails, the error text also carries
            // the raw content.
            if(obj == null){
                try{
                    obj = clazz.newInstance();
                }catch (InstantiationException | IllegalAccessException error){
                    ErrorResult r = new ErrorResult();
                    r.content = response.requestId;
                    r.error = new JSONException(error.getMessage() + " :" + response.rootObject.data.content);
                    return r;
                }
            }

            EmptyResult r = new EmptyResult();
            r.payload = obj;

            resultState = r;
        }else{
            ErrorResult r = new ErrorResult();
            r.content = response.requestId;
            r.error = new JSONException("rootObject.data为空，或rootObject.data.foo为空");
            resultState = r;
        }

        return resultState;
    }

    @Override
    public void dispatchResult(@NonNull ResultState state){
        if(state.getType()==0){
            // The unchecked cast to T relies on parseApiResponse having built the payload from
            // that same class.
            onSuccess((T)((EmptyResult)state).payload);
            onComplete();
        }else{
            super.dispatchResult(state);
        }
    }

    public abstract void onSuccess(@NonNull final T message);
}
