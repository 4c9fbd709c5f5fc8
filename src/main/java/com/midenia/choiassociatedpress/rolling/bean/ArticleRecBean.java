/*
 * Describes one recommended article, with author, type, brief, read count, links and timestamp. It
 * is Serializable so it can sit inside TopArticleBean's recommendation list.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArticleRecBean implements Serializable {

    @JSONField(name = "author")
    public String author;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "reading_num")
    public int reading_num;

    /**
     * The article_id key binds to the camel-case articleId, while the other keys keep snake_case
     * names in Java.
     */
    @JSONField(name = "article_id")
    public int articleId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "external_link")
    public String external_link;

    @JSONField(name = "schema")
    public String schema;

    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "level")
    public String level;

}
