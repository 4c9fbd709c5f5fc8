/*
 * Holds the parsed form of a fastjson response about trading by branch offices: the top-level data
 * list holds records, and each record has buyer and seller lists of entries carrying names and
 * buy, sell and amount figures.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：营业部交易情况
 */
public class BuyerSellerBean {
    @JSONField(name = "data")
    public List<TradeRecord> data = new ArrayList<>();

    public static class TraderEntry {
        public String time;
        public int type = 0;
        public NullableDouble amt = new NullableDouble();
        @JSONField(name = "sell")
        public NullableDouble sell = new NullableDouble();
        @JSONField(name = "buy")
        public NullableDouble buy = new NullableDouble();
        @JSONField(name = "name")
        public String name = "";
    }

    public static class TradeRecord {
        @JSONField(name = "buyer")
        public List<TraderEntry> buyer = new ArrayList<>();
        @JSONField(name = "type")
        public String type = "";
        @JSONField(name = "seller")
        public List<TraderEntry> seller = new ArrayList<>();
        @JSONField(name = "msg")
        public String msg = "";
    }
}
