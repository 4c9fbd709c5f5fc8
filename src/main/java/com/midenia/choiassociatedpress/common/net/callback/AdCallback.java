package com.midenia.choiassociatedpress.common.net.callback;

import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultState;

/**
 * A light callback for reports (ad clicks and shows, quote queries): the subclass parses the
 * answer and dispatches the result itself. An error result not marked as checked by
 * onBaseResult is shown as a toast.
 */
public abstract class AdCallback implements HttpListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ResultState result) {
        dispatchResult(result);
    }

    public abstract void dispatchResult(ResultState state);

    protected void onMessageResult(MessageResult result) {
        handleBaseResult(result);
    }

    protected void onFailureResult(FailureResult result) {
        handleBaseResult(result);
    }

    private void handleBaseResult(BaseResult result) {
        onBaseResult(result);
        if (!result.isChecked()) {
            RequestCallback.showDefault(result);
        }
    }

    protected void onBaseResult(BaseResult result) {
    }

    public void onComplete() {
    }
}
