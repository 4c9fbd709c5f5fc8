/*
 * Holds a full article record parsed by fastjson: counters, text, share data, tag entries, a
 * stock-reason block and a list of related ArticleDetail items. Scalar and string fields stay at 0
 * or null when their keys are absent.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailBean {
    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "modified_time")
    public long modified_time;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "collection")
    public int collection;

    @JSONField(name = "sort_score")
    public long sort_score;

    @JSONField(name = "collection_num")
    public int collection_num;

    @JSONField(name = "deny_comment")
    public int deny_comment;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "shareurl")
    public String shareurl;

    @JSONField(name = "comment_num")
    public int comment_num;

    @JSONField(name = "img")
    public String img;

    /**
     * 资讯分享图片地址
     */
    @JSONField(name = "share_img")
    public String shareImg;

    /**
     * Left null when stype is absent, unlike topData and list below, which are preset.
     */
    @JSONField(name = "stype")
    public List<TagItem> stype;

    /**
     * Reuses the reason-and-stocks shape from StockTopicBean and is preset, so reading
     * topData.reason or topData.stockarray needs no null check on topData itself.
     */
    @JSONField(name = "top_data")
    public StockTopicBean.TopStockReasonBean topData = new StockTopicBean.TopStockReasonBean();

    @JSONField(name = "list")
    public ArrayList<ArticleDetail> list = new ArrayList<>();

    /**
     * Name and id pair for one entry of stype.
     */
    public static class TagItem {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "id")
        public int id;
    }
}
