/*
 * One JSON row that pairs a block (symbol, name, change, description) with one stock in it and
 * that stock's own change.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BlockStockInfo {
    @JSONField(name = "block_symbol")
    public String symbol;
    @JSONField(name = "block_name")
    public String name;
    @JSONField(name = "block_change")
    public float change;
    @JSONField(name = "block_desc")
    public String desc;
    @JSONField(name = "stock_symbol")
    public String stockSymbol;
    @JSONField(name = "stock_name")
    public String stockName;
    @JSONField(name = "stock_change")
    public float stockChange;
    /**
     * Kept as the int the payload sends; nothing here turns it into a flag.
     */
    @JSONField(name = "most_relevant")
    public int mostRelevant;
}
