/*
 * Wraps the article_list JSON key; the list stays null when that key is absent.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ArticleListResponse {
    @JSONField(name = "article_list")
    public List<ArticleDetail> article_list;
}
