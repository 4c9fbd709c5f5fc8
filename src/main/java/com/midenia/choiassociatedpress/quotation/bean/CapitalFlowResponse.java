/*
 * Maps each string key under "data" to its CapitalFlow; the map stays empty when the key is
 * absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class CapitalFlowResponse {

    @JSONField(name = "data")
    public HashMap<String, CapitalFlow> data = new HashMap<String, CapitalFlow>();

}
