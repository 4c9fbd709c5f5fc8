/*
 * Topic entry with a name, its change and symbol, image urls, a lead stock and two UI flags.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class StockTopicItem {
    public List<String> imgList = new ArrayList<>();

    /**
     * The JSON key lead fills a whole QuoStocks object; it is null when absent.
     */
    @JSONField(name = "lead")
    public QuoStocks quoStocks;
    public String name;
    public float change;
    public String symbol;
    public boolean isSelected;
    public boolean isRefresh;

    /**
     * The only constructor requires a name; there is no no-argument one.
     */
    public StockTopicItem(String name) {
        this.name = name;
    }
}
