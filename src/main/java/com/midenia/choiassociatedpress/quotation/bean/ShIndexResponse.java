/*
 * Maps string keys under "data" to index quotes; the map stays empty when the key is absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class ShIndexResponse {

    @JSONField(name = "data")
    public HashMap<String, ShIndexQuote> data = new HashMap<String, ShIndexQuote>();

}
