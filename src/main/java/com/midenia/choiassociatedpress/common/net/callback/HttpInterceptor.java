package com.midenia.choiassociatedpress.common.net.callback;

/**
 * Sees each server error code before the request's own callback (HttpConfig.interceptor).
 * Returns true when it has handled the code, so the callback does not handle it again.
 */
public interface HttpInterceptor {

    boolean intercept(int retCode, String msg, String ret);
}
