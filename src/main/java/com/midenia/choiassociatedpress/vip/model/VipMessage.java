/*
 * A VIP message filled by fastjson, with each annotation mapping a JSON key to a field. read and
 * extra carry no annotation. read starts false, and labels starts empty until the label key fills
 * it.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * Vip消息
 */
public class VipMessage {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "type_name")
    public String typeName;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String image;
    @JSONField(name = "reading_num")
    public long readingNum;
    /**
     * VipMessageHolder shows "免费" when this is 1, and otherwise the unlockNum count.
     */
    @JSONField(name = "unlock")
    public long unlockType;
    @JSONField(name = "unlock_num")
    public long unlockNum;
    /**
     * In seconds, not milliseconds: VipMessageHolder multiplies it by 1000 before building a Date.
     */
    @JSONField(name = "ctime")
    public long createTime;
    @JSONField(name = "sort_score")
    public long sortScore;
    @JSONField(name = "reply")
    public String reply;
    @JSONField(name = "stock_id")
    public String stockId;
    @JSONField(name = "jump_url")
    public String jumpUrl;
    @JSONField(name = "share_ctime")
    public String shareTime;
    @JSONField(name = "buy_num")
    public long buyNum;
    @JSONField(name = "is_subscribe")
    public int subscribed;

    /** 是否标记为置顶 */
    @JSONField(name = "is_top")
    public int top;

    public String extra;
    /**
     * VipMessageHolder sets this on the first tap, uses it to pick colours, and posts VipReadEvent
     * only while it is still false.
     */
    public boolean read = false;

    /**
     * 文章标签
     */
    @JSONField(name = "label")
    public ArrayList<ArticleTag> labels = new ArrayList<>();
}
