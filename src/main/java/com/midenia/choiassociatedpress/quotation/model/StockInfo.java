package com.midenia.choiassociatedpress.quotation.model;

import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

/**
 * A stock or index row of the older 沪深 page (QuotationHushenFragment) under the names that page
 * reads; as a StockSection it is also a row, or with a title a section head, of the page's list.
 */
public class StockInfo extends StockSection {
    public String StockID;
    public String StockName;
    public double New;
    public double RiseAmount;
    /** In percent, as the quote answers give it. */
    public double RiseRange;

    public StockInfo() {
    }

    public StockInfo(String sectionTitle) {
        super(sectionTitle);
    }

    public static StockInfo of(String symbol, String name, NullableDouble last, NullableDouble diff, NullableDouble change) {
        StockInfo info = new StockInfo();
        info.symbol = info.StockID = symbol;
        info.name = info.StockName = name;
        info.last = last;
        info.diff = diff;
        info.change = change;
        info.New = last.doubleValue();
        info.RiseAmount = diff.doubleValue();
        info.RiseRange = change.doubleValue();
        return info;
    }
}
