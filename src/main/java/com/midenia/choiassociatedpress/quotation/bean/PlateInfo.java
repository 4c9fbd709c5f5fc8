/*
 * Plate (block) record. Some fields are mapped to explicit JSON keys. Others (ctime, img, images,
 * title, isSelected, brief, plateChg, isRefresh) have no annotation and are matched by field name
 * or set after parsing.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.ArrayList;

public class PlateInfo {

    @JSONField(name = "article_id")
    public int articleId;

    @JSONField(name = "plate_code")
    public String plateCode;
    @JSONField(name = "plate_name")
    public String plateName;
    /**
     * The key is float, a Java keyword, so it cannot be the field name and is renamed here.
     */
    @JSONField(name = "float")
    public String mFloat;

    /**
     * It has no default, so unlike the NullableDouble fields in CapitalFlow it is null when
     * absent.
     */
    @JSONField(name = "plate_change")
    public NullableDouble plateChange;

    @JSONField(name = "type")
    public int type;


    public long ctime;
    public String img;
    public ArrayList<String> images = new ArrayList<>();


    @JSONField(name = "stock_list")
    public ArrayList<StockFundFlow> stockList = new ArrayList<>();
    public String title;
    public boolean isSelected;
    public String brief;
    /**
     * A separate float from plateChange; nothing here keeps the two in step.
     */
    public float plateChg;
    public boolean isRefresh;

}
