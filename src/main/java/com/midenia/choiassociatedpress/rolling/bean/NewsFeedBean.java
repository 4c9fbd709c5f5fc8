/*
 * Holds a news feed response: an info notice, rolling articles, special topics, banners and an
 * update count, all parsed by fastjson. Beside these per-response fields, it keeps static info
 * state shared by every instance and set through update.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsFeedBean {

    @JSONField(name = "information")
    public InfoItem information = new InfoItem();

    @JSONField(name = "roll_data")
    public ArrayList<ArticleDetail> rollData = new ArrayList<>();

    @JSONField(name = "special_topic")
    public ArrayList<TopicItem> topicData = new ArrayList<>();

    /**
     * The banners key binds to bannerses.
     */
    @JSONField(name = "banners")
    public ArrayList<Banner> bannerses = new ArrayList<>();

    @JSONField(name = "update_num")
    public int updateNum;

    /**
     * The non-zero values infoType may take.
     */
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_NOTICE = 2;

    /** The information (TYPE_MESSAGE or TYPE_NOTICE, 0 for none) the telegraph list applied last. */
    public static int infoType;
    public static String infoContent = "";

    /**
     * Sets both static fields in one call. Being static, they are shared by every NewsFeedBean and
     * are not reset when a new feed is parsed.
     */
    public static void update(int type, String content) {
        infoType = type;
        infoContent = content;
    }

    public static class InfoItem {

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "content")
        public String content;
    }

    public static class TopicItem implements Serializable{

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "title")

        public String title;
    }
}
