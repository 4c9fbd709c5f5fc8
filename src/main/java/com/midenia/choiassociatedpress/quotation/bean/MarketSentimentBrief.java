/*
 * Short market-sentiment summary: heat, limit-up and limit-down counts, success and rate figures,
 * and two fund-flow values, all under snake_case keys.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MarketSentimentBrief {
    @JSONField(name = "market_heat")
    public double marketHeat;
    @JSONField(name = "num_up_yest")
    public int numUpYest;
    @JSONField(name = "success_rate")
    public double successRate;
    @JSONField(name = "up_yest_av_change")
    public double upYestAvChange;

    /**
     * This class reads the key num_up_finally, while MarketSentimentData maps the same field name
     * to num_up_final.
     */
    @JSONField(name = "num_up_finally")
    public int numUpFinally;
    @JSONField(name = "num_up_ever")
    public int numUpEver;
    @JSONField(name = "num_down_yest")
    public int numDownYest;
    @JSONField(name = "interest_rate")
    public double interestRate;
    /**
     * The fund-flow and high-open fields are floats, while the other rates are doubles.
     */
    @JSONField(name = "hksh_fundflow")
    public float hkshFundflow;

    @JSONField(name = "hksz_fundflow")
    public float hkszFundflow;

    @JSONField(name = "high_open_rate")
    public float highOpenRate;

}
