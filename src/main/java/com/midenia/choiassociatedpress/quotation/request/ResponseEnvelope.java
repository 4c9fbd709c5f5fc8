/*
 * Holds a response's code and raw data string, bound by their JSON field names.
 */
package com.midenia.choiassociatedpress.quotation.request;

import com.alibaba.fastjson.annotation.JSONField;

public class ResponseEnvelope {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "data")
    public String data;
}
