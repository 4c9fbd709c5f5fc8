package com.jalvirex.adf.core;

/**
 * Sends a request to a server: synchronously, giving back its Results, or asynchronously,
 * handing the answer to a callback. method is HttpFactory.GET or HttpFactory.POST.
 */
public interface Invoke {

    Results invoke(String url, Parameter params, int method);

    void invoke(String url, Parameter params, int method, CallBack callback);
}
