/*
 * Binds an id, parsed as a long, and a name; they stay zero and null when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：一体化基金系统通用部分数据
 */
public class IdNameItem {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "name")
    public String name;
}
