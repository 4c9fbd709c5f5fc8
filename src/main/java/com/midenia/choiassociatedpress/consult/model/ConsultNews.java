/*
 * Holds one home-page news entry read from JSON, where sort score, type and stocks arrive as
 * strings and stockarray and topicsarray as StockFundFlow lists, the latter stored as platesArray.
 * Every field starts with a non-null value.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;

/**
 * 咨询首页新闻
 */
public class ConsultNews
{
    @JSONField(name = "id")             public String id = "";
    @JSONField(name = "content")        public String content = "";
    @JSONField(name = "topics")         public String topics = "";    
    @JSONField(name = "title")          public String title = "";
    @JSONField(name = "remark")         public String remark = "";
    @JSONField(name = "sort_score")     public String sortScore = "";
    @JSONField(name = "type")           public String type = "";
    @JSONField(name = "stocks")         public String stocks = "";
    @JSONField(name = "ctime")          public long ctime = 0;
    @JSONField(name = "stockarray")     public ArrayList<StockFundFlow> stocksArray = new ArrayList<StockFundFlow>();
    @JSONField(name = "topicsarray")    public ArrayList<StockFundFlow> platesArray = new ArrayList<StockFundFlow>();
    public boolean isNodata = false;
    
	/**
	 * Sets isNodata and returns the same instance, so a flagged entry can be built in one
	 * expression such as new ConsultNews().setIsNodata(true).
	 */
	public ConsultNews setIsNodata(boolean isNodata) {
        this.isNodata = isNodata;
        return this;
    }
}
