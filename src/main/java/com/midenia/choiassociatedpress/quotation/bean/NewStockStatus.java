/*
 * Binds a new stock's status; unannotated fields such as last, change and symbol bind by their own
 * names.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：新股状态
 */
public class NewStockStatus {
    @JSONField(name = "trade_days")
    public int tradeDays;
    @JSONField(name = "up_days_not_open")
    public int upDaysNotOpen = 0;
    @JSONField(name = "num_no_open")
    public int numNoOpen = 0;
    @JSONField(name = "total_change")
    public double totalChange;

    public double last;
    public double change;
    public String name;
    public String status;
    public String symbol;
    /**
     * The key is issue_date, parsed as a long, though the field is named issueData.
     */
    @JSONField(name = "issue_date")
    public long issueData;
}
