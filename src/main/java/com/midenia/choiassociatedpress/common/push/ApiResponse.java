/*
 * Holds a server reply's errno and data. A missing key gives 0 or "", because optInt and optString
 * never throw.
 */
package com.midenia.choiassociatedpress.common.push;

import org.json.JSONObject;

public class ApiResponse {

    private int errno;
    private String data;

    public ApiResponse(JSONObject json) {
        data = json.optString("data");
        errno = json.optInt("errno");
    }

    public String getData() {
        return data;
    }

    public int getErrno() {
        return errno;
    }
}
