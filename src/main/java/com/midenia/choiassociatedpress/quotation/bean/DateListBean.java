/*
 * Holds the dates array as plain strings, with an empty list when the response has no dates key.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：通过dates获得的交易日期
 */

public class DateListBean {
    @JSONField(name = "dates")
    public List<String> dates = new ArrayList<>();
}
