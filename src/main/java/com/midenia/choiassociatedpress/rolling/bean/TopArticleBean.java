/*
 * Describes one top article parsed by fastjson, possibly an ad, with recommended articles and
 * subject references. It also holds client-side state for its position and expand status in the
 * list.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopArticleBean implements Serializable {

    //自定义参数
    public int topPosition;
    public String depthTitle;
    public boolean isSubExpand;
    public boolean isLastitem;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "is_ad")
    public int isAd;

    @JSONField(name = "ad")
    public AdBean ad;

    @JSONField(name = "title")
    public String title;


    @JSONField(name = "level")
    public String level;

    @JSONField(name ="ctime")
    public long ctime;

    @JSONField(name="author")
    public String author;

    @JSONField(name = "schema")
    public String schema;

    /**
     * Preset empty, like subjects below, so both lists can be iterated without a null check.
     */
    @JSONField(name = "article_rec")
    public ArrayList<ArticleRecBean> topArticleRecs = new ArrayList<>();

    @JSONField(name = "subjects")
    public List<SubjectRef> subjects = new ArrayList<>();
}
