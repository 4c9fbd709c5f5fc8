package com.midenia.choiassociatedpress.history.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The type History article.
 */
public class HistoryArticle {

    /**
     * 文章id
     */
    @JSONField(name="id")
    public int articleId;

    /**
     * 文章类型，-1 为滚动快讯
     */
    @JSONField(name="type")
    public int type;

    /**
     * 标题
     */
    @JSONField(name="title")
    public String title;

    /**
     * 滚动快讯内容
     */
    @JSONField(name="content")
    public String content;

    /**
     * 作者
     */
    @JSONField(name="author")
    public String author;

    /**
     * 解锁人数
     */
    @JSONField(name="buy_num")
    public int buyNum;

    /**
     * 排序分数
     */
    @JSONField(name="sort_score")
    public long sortScore;

    /**
     * 保存到数据库的时间
     */
    public long saveTime;

}
