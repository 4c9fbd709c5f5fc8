/*
 * Binds a stocks array of QuoStocks, which is null when absent since it has no default, along with
 * the has_core flag.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：自选股组合bean
 */

public class StockGroup {
    @JSONField(name = "stocks")
    public ArrayList<QuoStocks> quoStocksArrayList;
    @JSONField(name = "has_core")
    public boolean hasCore;
}
