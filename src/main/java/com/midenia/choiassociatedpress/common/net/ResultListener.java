package com.midenia.choiassociatedpress.common.net;

/**
 * Receives a list answer, or the message of a failed request.
 */
public interface ResultListener<T> {

    void onSuccess(ResultList<T> result);

    void onFailure(String errmsg);
}
