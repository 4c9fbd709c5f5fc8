/*
 * Today's potential chances: TodayPotential adds a stock list to ArticleSummary and is the element
 * type of TalkHomeData's today_chances list.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日潜力机会话题
 */
public class TodayPotentialList {


    public List<TodayPotential> todayPotentials;

    public static class TodayPotential extends ArticleSummary {
        /**
         * Starts empty, so a missing stock_list key yields an empty list instead of null.
         */
        @JSONField(name = "stock_list")
        public ArrayList<StockFundFlow> stocklist = new ArrayList<>();
    }
}
