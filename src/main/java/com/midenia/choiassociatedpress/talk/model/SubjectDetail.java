/*
 * Subject detail page as parsed by fastjson from TalkApi.getSubjectDetail: header fields, a pinned
 * top article, the article list, a reporter card and a related plate with its stocks. The outer
 * class and each nested class implement Serializable, so a whole detail, nested articles, plates
 * and stocks included, can be serialized as one object. DetailArticle is also the element type of
 * TalkApi.getSubjectArticles, so a change to it affects both the detail page and the paged article
 * list.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易 详情
 */

public class SubjectDetail implements Serializable {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "is_push")
    public boolean is_push;
    @JSONField(name = "attention_num")
    public int attention_num;
    @JSONField(name = "is_attention")
    public boolean is_attention;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "share_url")
    public String share_url;
    @JSONField(name = "share_img")
    public String share_img;
    /**
     * The top article, articles, reporterCard and plate have no initializer, so each is null when
     * the response lacks its key and readers need null checks.
     */
    @JSONField(name = "top_article")
    public DetailArticle top_article;

    @JSONField(name = "articles")
    public List<DetailArticle> articles;

    @JSONField(name = "reporter_card")
    public ReporterCard reporterCard;

    @JSONField(name = "plate")
    public PlateInfo plate;

    public static class PlateInfo implements Serializable {
        @JSONField(name = "plate_id")
        public int plateId;
        @JSONField(name = "plate_name")
        public String plateName;
        /**
         * Read as a float, so the change keeps only about seven significant digits.
         */
        @JSONField(name = "plate_change")
        public float plateChange;
        @JSONField(name = "plate_symbol")
        public String plateSymbol;
        @JSONField(name = "schema")
        public String schema;

        /**
         * Starts empty, so a plate without stocks gives an empty list instead of null.
         */
        @JSONField(name = "stocks")
        public ArrayList<StockRef> stocks = new ArrayList<>();

    }

    public static class ReporterCard implements Serializable {
        @JSONField(name = "reporter_name")
        public String reporter_name;
        @JSONField(name = "wei_xin")
        public String wei_xin;
        @JSONField(name = "wei_xin_qr_code")
        public String wei_xin_qr_code;
        @JSONField(name = "reporter_desc")
        public String reporter_desc;
    }

    /**
     * One article of a subject; its own articles field holds further DetailArticle items, so the
     * type can nest to any depth.
     */
    public static class DetailArticle implements Serializable {

        @JSONField(name = "article_id")
        public int article_id;
        @JSONField(name = "article_title")
        public String article_title;
        @JSONField(name = "article_author")
        public String article_author;
        @JSONField(name = "article_type")
        public int article_type;
        @JSONField(name = "article_img")
        public String article_img;
        @JSONField(name = "is_collection")
        public boolean is_collection;
        @JSONField(name = "read_num")
        public int read_num;
        @JSONField(name = "comments_num")
        public int comments_num;
        @JSONField(name = "share_num")
        public int shareNum;
        @JSONField(name = "article_time")
        public long article_time;
        @JSONField(name = "share_img")
        public String share_img;
        @JSONField(name = "share_url")
        public String share_url;
        @JSONField(name = "jump_url")
        public String jump_url;
        @JSONField(name = "article_brief")
        public String article_brief;
        @JSONField(name = "article_recommend")
        public int articleRecommend;
        /**
         * The key here is camel case isTop, unlike the snake case keys around it.
         */
        @JSONField(name = "isTop")
        public boolean isTop;

        @JSONField(name = "articles")
        public List<DetailArticle> articles;
        /**
         * stock_list may be null when absent, whereas subjects starts as an empty list.
         */
        @JSONField(name = "stock_list")
        public List<StockQuote> stock_list;

        @JSONField(name = "subjects")
        public ArrayList<SubjectRef> subjects = new ArrayList<>();


        /**
         * Quote for one stock tied to an article; StockID and RiseRange match the server keys
         * exactly, and last and RiseRange are doubles.
         */
        public static class StockQuote implements Serializable {

            @JSONField(name = "StockID")
            public String StockID;
            @JSONField(name = "name")
            public String name;
            @JSONField(name = "schema")
            public String schema;
            @JSONField(name = "last")
            public double last;
            @JSONField(name = "RiseRange")
            public double RiseRange;
            @JSONField(name = "status")
            public String status;
        }
    }

    /**
     * Stock entry within a plate; change is a float, and status is the only field without a
     * JSONField name.
     */
    public static class StockRef implements Serializable {
        @JSONField(name = "StockID")
        public String stockID;
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "stock_code")
        public String stockCode;
        @JSONField(name = "schema")
        public String schema;

        @JSONField(name = "change")
        public float change;
        public String status;
    }

}
