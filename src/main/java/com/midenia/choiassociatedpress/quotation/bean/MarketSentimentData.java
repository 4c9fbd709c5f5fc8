/*
 * Full market-sentiment payload. Each category count (yesterday's limit-up, final limit-up, ever
 * limit-up, final limit-down, short focus) comes with its own list of stocks. It also carries
 * rates, fund flows, an index quote and block info. The lists start empty, but the two object
 * fields stay null when absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MarketSentimentData {

    @JSONField(name = "market_heat")
    public double marketHeat;
    @JSONField(name = "num_up_yest")
    public int numUpYest;
    /**
     * Counts and lists are separate keys; nothing here keeps numUpYest equal to the size of this
     * list.
     */
    @JSONField(name = "limit_up_yest")
    public ArrayList<StockDetail> limitUpYestStocks = new ArrayList<StockDetail>();
    @JSONField(name = "success_rate")
    public double successRate;
    @JSONField(name = "up_yest_av_change")
    public double upYestAvChange;

    /**
     * The Java name differs from the JSON key; parsing goes by num_up_final.
     */
    @JSONField(name = "num_up_final")
    public int numUpFinally;
    @JSONField(name = "limit_up_final")
    public ArrayList<StockDetail> limitUpFinalStocks = new ArrayList<StockDetail>();
    @JSONField(name = "num_up_ever")
    public int numUpEver;
    @JSONField(name = "limit_up_ever")
    public ArrayList<StockDetail> limitUpEverStocks = new ArrayList<StockDetail>();
    /**
     * Despite its name, this field is filled from num_down_final and pairs with
     * limitDownFinalStocks.
     */
    @JSONField(name = "num_down_final")
    public int numDownYest;
    @JSONField(name = "limit_down_final")
    public ArrayList<StockDetail> limitDownFinalStocks = new ArrayList<StockDetail>();
    @JSONField(name = "num_short_focus")
    public int numShortFocus;
    @JSONField(name = "limit_short_focus")
    public ArrayList<StockDetail> shortFocusStocks = new ArrayList<StockDetail>();
    @JSONField(name = "interest_rate")
    public double interestRate;
    @JSONField(name = "hksh_fundflow")
    public float hkshFundflow;

    @JSONField(name = "hksz_fundflow")
    public float hkszFundflow;

    /**
     * Unlike the lists, this object and block_info below have no default and are null when the
     * payload lacks them.
     */
    @JSONField(name = "sh_index")
    public ShIndexQuote shIndexData;
    @JSONField(name = "high_open_rate")
    public float highOpenRate;

    @JSONField(name = "block_info")
    public PlateInfo tapTransactionObject;

}
