/*
 * Turns an HTTP reply into a result state and routes it to a handler. parseResponse only checks
 * the status and never reads the body, while dispatchResult calls the matching handler and then
 * onComplete.
 */
package com.midenia.choiassociatedpress.quotation.request;

import okhttp3.Call;
import okhttp3.Response;

import com.midenia.choiassociatedpress.common.error.EmptyResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.net.callback.AdCallback;

public abstract class QuotationCallback extends AdCallback {

    @Override
    public ResultState parseResponse(Call call, Response response) {
        ResultState resultState;
        String url = call.request().url().toString();
        // A failed status yields a MessageResult whose message is the request URL; any success
        // gives an EmptyResult with no payload assigned here.
        if(!response.isSuccessful()){
            MessageResult r = new MessageResult();
            r.message = url;
            resultState = r;
        }else{
            resultState = new EmptyResult();
        }

        return resultState;
    }

    @Override
    public void dispatchResult(ResultState state){
        // Each state is cast by its type code; an unknown code throws before onComplete can run.
        switch (state.getType()){
            case 0:
                onSuccess(((EmptyResult)state).payload);
                break;
            case 1:
                onMessageResult((MessageResult)state);
                break;
            case 2:
                onFailureResult((FailureResult)state);
                break;
            default:
                throw new RuntimeException("unknown ProcessResult: " + state.getType());
        }

        onComplete();
    }

    public abstract void onSuccess(final Object message);
}
