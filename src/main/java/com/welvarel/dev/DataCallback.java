/*
 * Receives the outcome of network requests; RequestManager2 calls onResult with code 0 and the
 * response, or with NETWORK_ERROR_CODE and a null entity on failure.
 */
package com.welvarel.dev;

import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.net.http.HttpResponse2;

public interface DataCallback {

    public static final int STATE_FIRST = 5378049;
    public static final int STATE_SECOND = 5378050;
    public static final int STATE_THIRD = 5378051;

    /**
     * 请求返回结果
     */
    void onResult(RequestInfo requestInfo, int resultCode, String description, HttpResponse2 entity);

    void onRequest(String escapeURL, String type, String raw, String label, String authodix,
                   HttpResponse2 resp);
}
