package com.midenia.choiassociatedpress.common.net.callback;

import com.midenia.choiassociatedpress.common.error.ResultState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What HttpClient2 hands a request's outcome to: onStart before the call is queued,
 * parseResponse on the network thread, onResult on the main thread (through CallbackHandler).
 */
public interface HttpListener {

    void onStart();

    ResultState parseResponse(Call call, Response response) throws IOException;

    void onResult(ResultState result);
}
