package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.CallBack;

/**
 * The callback of an asynchronous HTTP request: handler gets the answer's bytes when the server
 * answers 200, exception the HTTP status and the bytes otherwise.
 */
public interface ResponseCallBack extends CallBack {

    void exception(int status, Object... objects);
}
