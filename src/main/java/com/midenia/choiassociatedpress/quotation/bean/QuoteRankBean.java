/*
 * Keeps the rank object as string-to-string pairs and the quote object as a ShIndexResponse, which
 * is null when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

/**
 * 描述：行情详情页面获取排名的bean
 */

public class QuoteRankBean {
    @JSONField(name = "rank")
    public HashMap<String, String> rankMap = new HashMap<>();
    @JSONField(name = "quote")
    public ShIndexResponse quoteData;
}
