/*
 * Binds a stock or section row from JSON and carries two extra UI values, a checked flag and a
 * section title, through accessors. The NullableDouble fields and the lead list start non-null,
 * while name, tpl, symbol and type stay null when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.ArrayList;
import java.util.List;

public class StockSection {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "tpl")
    public String tpl;
    @JSONField(name = "last")
    public NullableDouble last = new NullableDouble();
    @JSONField(name = "change")
    public NullableDouble change = new NullableDouble();
    @JSONField(name = "symbol")
    public String symbol;
    @JSONField(name = "lead")
    public List<QuoStocks> lead = new ArrayList<QuoStocks>();

    @JSONField(name = "type")
    public String type;
    @JSONField(name = "diff")
    public NullableDouble diff = new NullableDouble();

    private boolean isChecked = false;
    /**
     * The title starts as an empty string, so a row built with the no-arg constructor has an empty
     * title.
     */
    private String sectionTitleString = "";

    public StockSection() {
    }

    /**
     * Sets only the title; all parsed fields keep their defaults.
     */
    public StockSection(String sectionTitleStr) {
        this.sectionTitleString = sectionTitleStr;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getSectionTitleString() {
        return sectionTitleString;
    }

    public void setSectionTitleString(String sectionTitleString) {
        this.sectionTitleString = sectionTitleString;
    }
}
