/*
 * Holds a topic list response: a reason-and-stocks block reused from StockTopicBean and a list of
 * TopicItemBean entries. Each entry carries counters, sort and top values, stocks, labels and a
 * client-side read flag. EmptyItem and EmptyEntry are field-less types.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicListBean {
    @JSONField(name = "top_data")
    public StockTopicBean.TopStockReasonBean topData = new StockTopicBean.TopStockReasonBean();

    @JSONField(name = "list")
    public ArrayList<TopicItemBean> list = new ArrayList<>();

    /**
     * Field-less type, as is EmptyEntry below.
     */
    public static class EmptyItem {

    }

    public static class TopicItemBean {
        @JSONField(name = "id")
        public int id;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "brief")
        public String brief;

        @JSONField(name = "explain_num")
        public int explain_num;

        @JSONField(name ="ctime")
        public long ctime;

        @JSONField(name = "sort_score")
        public long sort_score;

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "top")
        public int top;

        /**
         * The topicsarray key binds to stype, and its TopicBean elements have no fields.
         */
        @JSONField(name= "topicsarray")
        public List<StockTopicBean.TopicBean> stype;

        public boolean isRead = false;

        @JSONField(name = "sub_titles")
        public List<StockTopicBean.SubTitleBean> subTitles;

        @JSONField(name = "stockarray")
        public ArrayList<StockFundFlow> stocks = new ArrayList<>();
        @JSONField(name = "label")
        public List<LabelBean> label = new ArrayList<>();

        /**
         * Non-static inner class of TopicItemBean. It maps the upper-case keys ID and ArticleID
         * and binds the name key to the capitalised Name field.
         */
        public class LabelBean implements Serializable {
            @JSONField(name = "ID")
            public int ID;

            @JSONField(name = "ArticleID")
            public int ArticleID;

            @JSONField(name = "name")
            public String Name;
        }
    }

    public static class EmptyEntry {

    }

    /**
     * Same fields and defaults as StockTopicBean.TopStockReasonBean but a separate type, so one
     * cannot be assigned to the other.
     */
    public static class SectionStockReasonBean {

        @JSONField(name = "reason")
        public String reason;
        @JSONField(name = "stockarray")
        public ArrayList<StockFundFlow> stockarray = new ArrayList<>();

    }
}
