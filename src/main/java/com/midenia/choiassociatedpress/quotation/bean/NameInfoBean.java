/*
 * Binds the foo array to a list of StockSection entries, empty when the key is absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：股票名称信息列表
 */

public class NameInfoBean {
    @JSONField(name = "foo")
    public ArrayList<StockSection> nameInfo = new ArrayList<>();
}
