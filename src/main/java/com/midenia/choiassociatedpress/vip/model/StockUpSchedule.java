/*
 * Holds startTime and endTime as longs with the StockPlate list under stock_up, which starts
 * empty.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class StockUpSchedule {

    @JSONField(name = "startTime")
    public long startTime;
    @JSONField(name = "endTime")
    public long endTime;
    @JSONField(name = "stock_up")
    public ArrayList<StockPlate> stockUp = new ArrayList<>();
}
