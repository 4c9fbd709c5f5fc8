/*
 * Groups four JSON lists: StockFundFlow lists under mydata and relevantplate, and ConsultNews
 * lists under newsdata and listdata.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;
import java.util.List;

public class ConsultHomeData {
    @JSONField(name = "mydata")
    public List<StockFundFlow> myData;

    @JSONField(name = "relevantplate")
    public List<StockFundFlow> relativePlate;

    @JSONField(name = "newsdata")
    public List<ConsultNews> newsData;

    @JSONField(name = "listdata")
    public List<ConsultNews> listData;

    /**
     * Each list starts empty, so a key absent from the JSON leaves an empty list instead of null.
     */
    public ConsultHomeData() {
        myData = new ArrayList<>();
        relativePlate = new ArrayList<>();
        newsData = new ArrayList<>();
        listData = new ArrayList<>();
    }
}
