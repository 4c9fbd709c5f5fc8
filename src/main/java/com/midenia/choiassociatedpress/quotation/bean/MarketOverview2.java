/*
 * Parses the top of the quote page: a change_range object of figures by price-change band, lists
 * of stocks listed or open for purchase today, and index quotes. The three lists start empty;
 * changeRange has no default and stays null when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：行情页顶部行情总貌和新股提醒
 */
public class MarketOverview2 {
    @JSONField(name = "change_range")
    public ChangeRange changeRange;
    @JSONField(name = "listed_today")
    public ArrayList<StockDetail> listStocks = new ArrayList<>();
    @JSONField(name = "purchase_today")
    public ArrayList<StockDetail> purchaseStocks = new ArrayList<>();

    @JSONField(name = "index_quote")
    public ArrayList<ShIndexQuote> quoIndexArray = new ArrayList<>();
    /**
     * Each level field takes the int from the key that names its band; for example, level_2_4
     * fills level24 and level_minus_2_4 fills levelMinus24.
     */
    public class ChangeRange{
        @JSONField(name = "up_num")
        public int upNum;
        /**
         * The key is stock_suspension, though the field is named stopSuspension.
         */
        @JSONField(name = "stock_suspension")
        public int stopSuspension;
        @JSONField(name = "level_0_2")
        public int level02;
        @JSONField(name = "level_2_4")
        public int level24;
        @JSONField(name = "level_4_6")
        public int level46;
        @JSONField(name = "level_6_8")
        public int level68;
        @JSONField(name = "level_8_10")
        public int level810;
        @JSONField(name = "level_minus_0_2")
        public int levelMinus02;
        @JSONField(name = "level_minus_2_4")
        public int levelMinus24;
        @JSONField(name = "level_minus_4_6")
        public int levelMinus46;
        @JSONField(name = "level_minus_6_8")
        public int levelMinus68;
        @JSONField(name = "level_minus_8_10")
        public int levelMinus810;
        @JSONField(name = "av_change")
        public float aveChange;
        @JSONField(name = "down_num")
        public int downNum;
        @JSONField(name = "flat_num")
        public int flatNum;
    }

}
