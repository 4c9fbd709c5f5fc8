/*
 * Binds a schema string and a subject_name string, each null when missing.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：基金详情主题投资详情
 */
public class SubjectInfo {
    @JSONField(name = "schema")
    public String schema;
    @JSONField(name = "subject_name")
    public String subject_name;
}
