/*
 * Holds one plate with its list of StockUpItem stocks, plus the unannotated fields weight, level,
 * hits and sortIndex, which fastjson binds only under those exact names.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;

import java.io.Serializable;
import java.util.ArrayList;

public class StockPlate implements Serializable, Cloneable {

    @JSONField(name = "plate_schema")
    public String plateSchema;
    @JSONField(name = "plate_review")
    public String plateReview;
    @JSONField(name = "review_time")
    public long reviewTime;
    @JSONField(name = "plate_name")
    public String plateName;
    @JSONField(name = "plateCode")
    public int plateCode;
    public int weight;
    @JSONField(name = "stock_list")
    public ArrayList<StockUpItem> stockList = new ArrayList<>();
    public int level;
    public int hits = 0;
    public int sortIndex = 0;

    /**
     * Object.clone makes a shallow copy, so the clone shares the same stockList instance and an
     * item added through one is seen by both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
