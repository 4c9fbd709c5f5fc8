/*
 * Binds one stock from the new-stock lists. Snake_case keys map to camelCase fields, while start,
 * tr, cmc, last, change, mc, symbol, amt, reason, status, stickyType and stime bind by their own
 * names. Times such as first_up and latest_break are parsed as longs, and no field has a default,
 * so strings stay null.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：新股神器股票详情
 */
public class StockDetail {
    @JSONField(name = "trade_days")
    public int tradeDays;
    @JSONField(name = "up_consecutive")
    public int upConsecutive;
    @JSONField(name = "first_up")
    public long firstUpTime;
    @JSONField(name = "latest_up")
    public long latestUpTime;
    public String start;
    public double tr;
    public double cmc;
    public double last;
    public double change;
    /**
     * The key is name, but the field is stockName.
     */
    @JSONField(name = "name")
    public String stockName;
    @JSONField(name = "limit_up_days")
    public int limitUpDays;
    public double mc;
    @JSONField(name = "first_down")
    public long firstDown;
    @JSONField(name = "latest_down")
    public long latestDown;
    @JSONField(name = "num_break")
    public long numBreak;
    @JSONField(name = "latest_break")
    public long latestBreak;
    public String symbol;
    public double amt;
    @JSONField(name = "b1_amount")
    public double b1Amount;
    @JSONField(name = "b1_rate")
    public double b1Rate;
    public String reason;
    public String status;
    public int stickyType;
    public long stime;
}
