/*
 * Holds one decoded API reply, its status code, message, request id and root object, and reports
 * the code as its result type.
 */
package com.midenia.choiassociatedpress.quotation.request;

import com.midenia.choiassociatedpress.common.error.ResultState;

public class ApiResponse implements ResultState {

    public int                  code = 0;
    public String               message = "";
    public String               requestId = "";
    public RootObject           rootObject = null;

    @Override
    public int getType() {
        return code;
    }
}
