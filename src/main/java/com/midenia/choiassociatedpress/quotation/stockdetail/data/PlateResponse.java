/*
 * Maps each key of the JSON data object to a PlateChange, and stays an empty map when data is
 * absent.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class PlateResponse {
    @JSONField(name = "data")
    public HashMap<String, PlateChange> plates = new HashMap<>();
}
