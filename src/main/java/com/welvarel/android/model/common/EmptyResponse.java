package com.welvarel.android.model.common;

import com.welvarel.android.model.ApiResponse;

import java.util.Map;

/**
 * 本类描述: 空应答的响应体
 */
public class EmptyResponse extends ApiResponse {
    /**
     * The body is never read, so no field is filled from it.
     */
    @Override
    public void parse(String json, Map<String, String> headers) {
        /* Ignore the empty response */
    }
}
