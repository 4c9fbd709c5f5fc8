/*
 * Index quote that implements StockInfo. Every numeric field is a fresh NullableDouble, so absent
 * keys leave non-null holders. getMoney and getTip derive their text from the sign of amt.
 * getSchema builds a deep link from stockID, which is set separately from symbol.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.consult.model.StockInfo;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class ShIndexQuote implements StockInfo {

    public String name = "";

    public String status = "";

    /**
     * Returns this for chaining; it sets symbol only, not the stockID used by getSchema.
     */
    public ShIndexQuote setSymbols(String symbol) {
        this.symbol = symbol;
        return this;
    }

    @JSONField(name = "last")
    public NullableDouble last = new NullableDouble();
    @JSONField(name = "diff")
    public NullableDouble diff = new NullableDouble();
    public NullableDouble change = new NullableDouble();
    public NullableDouble amt = new NullableDouble();
    public NullableDouble amp = new NullableDouble();
    public NullableDouble preclose = new NullableDouble();
    public NullableDouble open = new NullableDouble();
    public NullableDouble high = new NullableDouble();
    public NullableDouble low = new NullableDouble();
    public NullableDouble vol = new NullableDouble();
    public NullableDouble tr = new NullableDouble();
    /** When the quote was taken, in seconds. */
    public long time;
    /**
     * A boxed Double, so it is null when the key is absent.
     */
    @JSONField(name = "qrr")
    public Double qrr;
    public String symbol = "";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMoney() {
        // Only a strictly positive amount gets a + prefix; 0 and negative amounts are passed to
        // formatMoney unchanged.
        if (amt.getValue() > 0)
            return "+" + ChartFormatter.formatMoney(amt.getValue()) + "元";
        return ChartFormatter.formatMoney(amt.getValue()) + "元";
    }

    @Override
    public double getMoneyDouble() {
        // Always 0, whatever amt holds.
        return 0;
    }

    @Override
    public String getTip() {
        // An amount of exactly 0 is labelled as outflow.
        if (amt.getValue() > 0)
            return "资金净流入";
        return "资金净流出";
    }

    @Override
    public NullableDouble getRiseRange() {
        // Returns the field itself, so changes made through the result change this quote.
        return change;
    }

    @Override
    public String getSchema() {
        // With the default empty stockID the link ends in stock_id= with nothing after it.
        return "cailianshe://stock_detail?stock_id=" + getStockID();
    }

    @Override
    public String getStockID() {
        return stockID;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setStockID(String stockID) {
        this.stockID = stockID;
    }

    /**
     * Defaults to "", so getSchema never joins null into the link.
     */
    public String stockID = "";
}
