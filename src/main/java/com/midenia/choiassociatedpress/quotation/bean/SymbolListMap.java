/*
 * Maps each string key under "data" to a list of strings; the map starts empty.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolListMap {
    @JSONField(name = "data")
    public Map<String, List<String>> data = new HashMap<String, List<String>>();
}
