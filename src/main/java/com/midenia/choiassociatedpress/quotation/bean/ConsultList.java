/*
 * Wraps the JSON data array as a list of ArticleDetail items, which starts as an empty list when
 * the key is absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.util.ArrayList;
import java.util.List;

public class ConsultList {
    @JSONField(name="data")
    public List<ArticleDetail> list = new ArrayList<ArticleDetail>();
}
