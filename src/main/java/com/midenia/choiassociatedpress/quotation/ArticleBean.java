/*
 * Holds one article record deserialized by fastjson, with each @JSONField mapping a snake_case
 * JSON key onto a camelCase field, including a plate's code, name and change and a list of linked
 * stocks. isRead and isCollected carry no key mapping.
 */
package com.midenia.choiassociatedpress.quotation;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;

public class ArticleBean {
    @JSONField(name = "article_id")
    public int articleId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "ctime")
    public long ctime;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "plate_code")
    public String plateCode;
    @JSONField(name = "plate_name")
    public String plateName;
    @JSONField(name = "plate_change")
    public float plateChange;
    @JSONField(name = "images")
    public ArrayList<String> images = new ArrayList<>();
    @JSONField(name = "stock_list")
    public ArrayList<StockFundFlow> stockList = new ArrayList<>();
    /**
     * Named floatValue because float is a Java keyword.
     */
    @JSONField(name = "float")
    public String floatValue;
    public boolean isRead;
    public boolean isCollected;
}
