/*
 * Medium and long term chance topics: LongChance adds a stock list to the ArticleSummary fields
 * and is the element type of TalkHomeData's long_chances list.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 中长线机会话题
 */
public class LongChanceList {

    public List<LongChance> middleLongLines;

    public static class LongChance extends ArticleSummary {
        /**
         * Read from stocks here, whereas TodayPotential reads its stock list from stock_list; it
         * starts empty rather than null.
         */
        @JSONField(name = "stocks")
        public ArrayList<StockFundFlow> stocklist = new ArrayList<>();
    }
}
