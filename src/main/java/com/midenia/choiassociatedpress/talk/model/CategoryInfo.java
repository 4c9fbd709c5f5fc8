/*
 * Id and name of one subject category, as listed by TalkApi.getSubjectCategories.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 品种分类
 */
public class CategoryInfo {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "name")
    public String name;
}
