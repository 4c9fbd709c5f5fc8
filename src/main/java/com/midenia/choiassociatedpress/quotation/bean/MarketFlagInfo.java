/*
 * Binds each market indicator as an int code paired with a display string: which market, the cn_hk
 * flag, margin and winner.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *
 * 描述：沪深港通资金流的指示灯信息
 */
public class MarketFlagInfo {
    @JSONField(name = "which_market")
    public int whichMarket;
    @JSONField(name = "market_str")
    public String marketStr;
    @JSONField(name = "cn_hk_flag")
    public int cnHkFlag;
    /**
     * Named cnFlagStr, although its key is cn_hk_flag_str.
     */
    @JSONField(name = "cn_hk_flag_str")
    public String cnFlagStr;
    @JSONField(name = "margin")
    public int margin;
    @JSONField(name = "margin_flag_str")
    public String marginFlagStr;
    @JSONField(name = "winner")
    public int winner;
    @JSONField(name = "winner_str")
    public String winnerStr;

}
