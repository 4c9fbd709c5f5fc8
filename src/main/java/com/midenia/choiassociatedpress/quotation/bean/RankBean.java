/*
 * Binds only the rank_cn_a_down array, as StockSection entries, empty by default.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：股票排行榜
 */
public class RankBean {
    @JSONField(name = "rank_cn_a_down")
    public ArrayList<StockSection> rankList = new ArrayList<>();
}
