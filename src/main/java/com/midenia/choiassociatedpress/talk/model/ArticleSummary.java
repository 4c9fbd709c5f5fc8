/*
 * Common fields for the talk home topic cards; LongChance, ShortChance and TodayPotential extend
 * it and add their own extras.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ArticleSummary {
    @JSONField(name = "article_id")
    public long article_id;
    @JSONField(name = "subject_name")
    public String subject_name;
    /**
     * The field is named article_image but is filled from the subject_image key.
     */
    @JSONField(name = "subject_image")
    public String article_image;
    @JSONField(name = "article_name")
    public String article_name;
    @JSONField(name = "article_time")
    public long article_time;
    @JSONField(name = "is_attention")
    public boolean is_attention;
    @JSONField(name = "persistent")
    public int persistent;
    @JSONField(name = "symbol_code")
    public String symbol_code;
    @JSONField(name = "cash_time")
    public String cash_time;
    @JSONField(name = "attention_degree")
    public int attention_degree;
    /**
     * Here subject_id is a String, while ArticleDetail reads the same key as a long.
     */
    @JSONField(name = "subject_id")
    public String subject_id;
}
