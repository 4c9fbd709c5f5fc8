/*
 * Gives the object callbacks their own error type, so a successful answer whose data can't be read
 * reaches onFailure(ObjectErrorResult) instead of the general error handlers. newErrorResult
 * supplies the instance that RequestCallback fills, and dispatchError routes it.
 */
package com.midenia.choiassociatedpress.common.http.callback;

import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.http.result.ObjectErrorResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * ResultCallback2 whose unreadable answers come as an ObjectErrorResult to onFailure.
 */
public abstract class ObjectCallback<T> extends ResultCallback2<T> {

    @Override
    protected ErrorResult newErrorResult() {
        return new ObjectErrorResult();
    }

    @Override
    protected void dispatchError(ErrorResult error) {
        // Other ErrorResult kinds keep the default path, so only errors made by newErrorResult
        // reach onFailure here.
        if (error instanceof ObjectErrorResult) {
            onFailure((ObjectErrorResult) error);
        } else {
            onError(error);
        }
    }

    protected void onFailure(ObjectErrorResult error) {
        // The cast selects the onError(ErrorResult) overload, so an un-overridden onFailure
        // continues down the usual error chain.
        onError((ErrorResult) error);
    }
}
