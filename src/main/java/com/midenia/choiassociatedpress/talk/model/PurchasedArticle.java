/*
 * One article the user has bought, as listed by TalkApi.getUserArticles; article_time and buy_time
 * are separate long timestamps.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PurchasedArticle {
    @JSONField(name = "article_id")
    public int article_id;
    @JSONField(name = "article_title")
    public String article_title;
    @JSONField(name = "article_time")
    public long article_time;
    @JSONField(name = "buy_time")
    public long buy_time;
    @JSONField(name = "featured_column_name")
    public String featured_column_name;
}
