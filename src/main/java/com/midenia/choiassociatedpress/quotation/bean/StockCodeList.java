/*
 * Binds the stock array to data as plain strings, starting as an empty list when the key is
 * missing.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：快讯中通过meta获得的stockCodeList
 */
public class StockCodeList {
    @JSONField(name = "stock")
    public List<String> data = new ArrayList<>();


}
