/*
 * Process-wide static settings: debugLog turns on request logging in HttpClient2 and SignedHttp,
 * and interceptor starts null.
 */
package com.midenia.choiassociatedpress.common.net;

import com.midenia.choiassociatedpress.common.net.callback.HttpInterceptor;

public class HttpConfig {

    public static boolean debugLog = false;
    public static HttpInterceptor interceptor = null;

}
