package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An article or telegraph as the older lists and the telegraph detail carry it: the article
 * (ArticleDetail, same JSON) with its tags and sub-titles under this class's own types.
 */
public class ConsultItem extends ArticleDetail {

    /** The ad shown with the item, when it is one. */
    @JSONField(name = "ad_info")
    public AdBanner adInfo;

    @JSONField(name = "sub_titles")
    public ArrayList<SubTitle> subTitles = new ArrayList<>();

    @JSONField(name = "tags")
    public ArrayList<Tag> tags = new ArrayList<>();

    // The members the telegraph detail and monitor screens read (same JSON keys as ArticleDetail).
    @JSONField(name = "type")
    public String type = "";

    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "content")
    public String content = "";

    @JSONField(name = "brief")
    public String brief = "";

    @JSONField(name = "img")
    public String img = "";

    @JSONField(name = "shareurl")
    public String shareurl = "";

    @JSONField(name = "recommend")
    public String recommend = "";

    @JSONField(name = "collection")
    public int collection;

    @JSONField(name = "deny_comment")
    public int deny_comment;

    @JSONField(name = "column_id")
    public String columnId = "";

    @JSONField(name = "comment_num")
    public int pinglun;

    @JSONField(name = "stock")
    public List<HashMap<String, String>> stock;

    public boolean isRead;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public int getPinglun() {
        return pinglun;
    }

    public void setPinglun(int pinglun) {
        this.pinglun = pinglun;
    }

    public List<HashMap<String, String>> getStock() {
        return stock;
    }

    public long getTimeInMillis() {
        return ctime * 1000;
    }

    public static class SubTitle implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class Tag implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }
}
