/*
 * Data holder that fastjson fills from one article entry, such as those in the followed-subject
 * articles feed. Each JSONField name gives the JSON key a field is read from, so the Java name can
 * change without changing what it reads.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;

public class ArticleDetail {
    @JSONField(name = "article_id")
    public long article_id;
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
    @JSONField(name = "is_push")
    public boolean is_push;
    @JSONField(name = "article_time")
    public long article_time;
    @JSONField(name = "read_num")
    public int read_num;
    @JSONField(name = "comments_num")
    public int comments_num;
    /**
     * Read from share_num despite the camel case Java name, as articleRecommend is from
     * article_recommend and stocklist from stock_list.
     */
    @JSONField(name = "share_num")
    public int shareNum;
    @JSONField(name = "share_url")
    public String share_url;
    @JSONField(name = "share_img")
    public String share_img;
    @JSONField(name = "article_brief")
    public String article_brief;
    @JSONField(name = "subject_name")
    public String subject_name;
    @JSONField(name = "subject_img")
    public String subject_img;
    @JSONField(name = "subject_id")
    public long subject_id;
    @JSONField(name = "article_recommend")
    public int articleRecommend;
    /**
     * Both lists start empty rather than null, so an article whose JSON lacks the key still yields
     * an empty list; subjects holds the SubjectRef links for the article.
     */
    @JSONField(name = "stock_list")
    public ArrayList<StockFundFlow> stocklist = new ArrayList<>();
    @JSONField(name = "subjects")
    public ArrayList<SubjectRef> subjects = new ArrayList<>();
    @JSONField(name = "schema")
    public String schema;
}
