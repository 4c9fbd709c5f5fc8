/*
 * Id and title of the lead article on the talk home page, read from prospect_article in
 * TalkHomeData.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 写在最前面
 */
public class ProspectArticle {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "title")
    public String title;
}
