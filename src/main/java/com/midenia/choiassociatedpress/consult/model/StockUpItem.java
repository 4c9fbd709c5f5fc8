/*
 * Holds one stock-up entry as fastjson decodes it: stock and plate names with their schemas, the
 * up reason, up time, up frequency and weight. The stockSchema and plateSchema fields start null,
 * while the other strings start empty.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StockUpItem implements Serializable, Cloneable {

    @JSONField(name = "stock_code")
    public String stockCode = "";

    @JSONField(name = "stock_name")
    public String stockName = "";

    @JSONField(name = "stock_schema")
    public String stockSchema;

    @JSONField(name = "plate_name")
    public String plateName = "";

    @JSONField(name = "plate_schema")
    public String plateSchema;

    @JSONField(name = "up_reason")
    public String upReason = "";

    @JSONField(name = "up_time")
    public long upTime;

    @JSONField(name = "up_freq")
    public int upFreq;

    @JSONField(name = "weight")
    public int weight;

    //clone a new object
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a String or primitive, so the shallow copy from Object.clone shares only
        // immutable strings; implementing Cloneable keeps it from throwing
        // CloneNotSupportedException.
        return super.clone();
    }
}
