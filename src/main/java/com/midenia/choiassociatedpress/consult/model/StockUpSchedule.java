/*
 * Groups the StockUpItem list from stock_up with the startTime and endTime of the same answer; the
 * list starts empty rather than null.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class StockUpSchedule {

    @JSONField(name = "stock_up")
    public ArrayList<StockUpItem> stockUps = new ArrayList<>();

    @JSONField(name = "startTime")
    public long startTime;

    @JSONField(name = "endTime")
    public long endTime;
}
