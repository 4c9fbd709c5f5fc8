/*
 * Article record that fastjson fills from JSON. Each field is bound to a snake-case key through
 * JSONField, and nested lists hold image strings, SubjectRef entries and StockFundFlow entries.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfo {

    @JSONField(name = "article_id")
    public int articleId;

    @JSONField(name = "atype")
    public int articleType;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "img")
    public String image;

    @JSONField(name = "comment_num")
    public int commentCount;

    @JSONField(name = "ctime")
    public long createTime;

    @JSONField(name = "reading_num")
    public int readingCount;

    @JSONField(name = "collection")
    public int collectionCount;

    @JSONField(name = "share_url")
    public String shareUrl;

    @JSONField(name = "share_image")
    public String shareImage;

    @JSONField(name = "recommend")
    public int recommend;

    @JSONField(name = "symbol_code")
    public String symbolCode;

    @JSONField(name = "author")
    public String author;


    /**
     * Has no JSONField annotation, so fastjson binds it by its own field name; it starts false.
     */
    public boolean selected;

    /**
     * The three lists start empty, so a payload that omits their key leaves an empty list rather
     * than null for callers to iterate.
     */
    @JSONField(name = "images")
    public List<String> images = new ArrayList<>();

    @JSONField(name = "subject_list")
    public List<SubjectRef> subjects = new ArrayList<>();

    @JSONField(name = "stock_list")
    public List<StockFundFlow> stocks = new ArrayList<>();

}
