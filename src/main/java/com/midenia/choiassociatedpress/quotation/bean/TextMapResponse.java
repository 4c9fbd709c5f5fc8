/*
 * Flat string-to-string map under the key "foo"; it stays empty when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class TextMapResponse {

    @JSONField(name = "foo")
    public HashMap<String, String> foo = new HashMap<String, String>();
}
