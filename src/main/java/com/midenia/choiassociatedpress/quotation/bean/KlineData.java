/*
 * Binds one K-line quote object field by field: status, type, time, name and tpl are strings that
 * start empty, mtime is an int, vol and amt are longs, and the price fields are doubles that stay
 * 0 when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * K线数据结构
 */

public class KlineData {
    @JSONField(name = "status")
    public String status = "";
    @JSONField(name = "type")
    public String type = "";
    @JSONField(name = "time")
    public String time = "";
    @JSONField(name = "mtime")
    public int mtime;
    @JSONField(name = "last")
    public double last;
    @JSONField(name = "name")
    public String name = "";
    @JSONField(name = "close")
    public double close;
    @JSONField(name = "preclose")
    public double preclose;
    @JSONField(name = "open")
    public double open;
    @JSONField(name = "high")
    public double high;
    @JSONField(name = "low")
    public double low;
    @JSONField(name = "change")
    public double change;
    @JSONField(name = "diff")
    public double diff;
    /**
     * Parsed as longs, unlike the double price fields.
     */
    @JSONField(name = "vol")
    public long vol;
    @JSONField(name = "amt")
    public long amt;
    @JSONField(name = "amp")
    public double amp;
    @JSONField(name = "tpl")
    public String tpl = "";
}
