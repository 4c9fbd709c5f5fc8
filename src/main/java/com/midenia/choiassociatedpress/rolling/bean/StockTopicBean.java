/*
 * Pairs a top block of reason text and related stocks with a list of ArticleDetail items, both
 * preset. Its nested TopStockReasonBean is reused by ArticleDetailBean and TopicListBean.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.io.Serializable;
import java.util.ArrayList;

public class StockTopicBean implements Serializable {

    @JSONField(name = "top_data")
    public TopStockReasonBean topData = new TopStockReasonBean();

    @JSONField(name = "list")
    public ArrayList<ArticleDetail> list = new ArrayList<>();

    /**
     * stockarray is preset empty, while reason stays null when absent.
     */
    public static class TopStockReasonBean implements Serializable {

        @JSONField(name = "reason")
        public String reason;
        @JSONField(name = "stockarray")
        public ArrayList<StockFundFlow> stockarray = new ArrayList<>();

    }

    /**
     * SubTitleBean and TopicBean have no fields, so each JSON element bound to them yields an
     * empty object.
     */
    public static class SubTitleBean {
    }

    public static class TopicBean {
    }
}
