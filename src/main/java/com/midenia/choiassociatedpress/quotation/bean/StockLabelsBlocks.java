/*
 * Pairs a label object with a list of block/stock rows; the label is null when absent, and the
 * list starts empty.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class StockLabelsBlocks {

    @JSONField(name = "label")
    public MarketFlagInfo stockLabelsObject;

    @JSONField(name = "blocks_info")
    public List<BlockStockInfo> stockBlockInfoObject = new ArrayList<>();

}
