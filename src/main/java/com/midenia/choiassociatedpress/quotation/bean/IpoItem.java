/*
 * Binds one new-stock entry; the dates are longs and lotRate stays a string.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：新股详情
 */
public class IpoItem {
    /**
     * Unannotated and 0 by default; it changes only if set after parsing or if a same-named key
     * appears.
     */
    public int topStickyIndex = 0;
    public String name;

    @JSONField(name = "ipo_pe")
    public double ipoPe;
    public String symbol;
    @JSONField(name = "lot_rate")
    public String lotRate;
    @JSONField(name = "listed_date")
    public long listedDate;
    @JSONField(name = "ipo_price")
    public double ipoPrice;
    @JSONField(name = "allot_max")
    public double allotMax;
    @JSONField(name = "publication_date")
    public long publicationDate;
    @JSONField(name = "prod_date")
    public long prodDate;
}
