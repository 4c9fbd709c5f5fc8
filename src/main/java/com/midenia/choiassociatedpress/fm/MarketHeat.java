/*
 * Holds a market heat snapshot parsed by fastjson, with nullable boxed totals, per-item detail
 * lists and an index quote. Each text getter sends its boxed field through formatFloat or
 * formatInteger, which return "--" when the field was absent, so a missing value renders as "--"
 * rather than "null". marketHeatValue gives 0 instead, for numeric use.
 */
package com.midenia.choiassociatedpress.fm;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MarketHeat {

    @JSONField(name = "market_heat")
    public Float marketHeat;  //市场热度

    @JSONField(name = "up_num")
    public Integer upNum;  //上涨家数

    @JSONField(name = "down_num")
    public Integer downNum;  //下跌家数

    @JSONField(name = "flat_num")
    public Integer flatNum;  //平盘数

    @JSONField(name = "current_limit_up_num")
    public Integer limitUpNum;  //涨停数

    @JSONField(name = "current_limit_down_num")
    public Integer limitDownNum;  //跌停数

    @JSONField(name = "current_success_rate")
    public Float successRate;  //涨停昨日成功率

    @JSONField(name = "current_up_yest_av_change")
    public Float upYestAvChange;  //上涨昨日平均涨跌

    @JSONField(name = "up_down_detail")
    public List<UpDownDetail> upDownDetail;  //上涨下跌家数详情

    @JSONField(name = "success_rate_detail")
    public List<SuccessRateDetail> successRateDetail;  //涨停昨日成功率详情

    @JSONField(name = "up_yest_av_change_detail")
    public List<UpYestAvChangeDetail> upYestAvChangeDetail;  //上涨昨日平均涨跌详情

    @JSONField(name = "index_info")
    public IndexInfo indexInfo;

    public String marketHeatText() {
        return formatFloat(marketHeat);
    }

    public float marketHeatValue() {
        // Null maps to 0 so that unboxing cannot throw; a value of 62.5f is returned as 62.5f.
        return marketHeat == null ? 0 : marketHeat;
    }


    public String upNumText() {
        return formatInteger(upNum);
    }

    public String downNumText() {
        return formatInteger(downNum);
    }

    public String flatNumText() {
        return formatInteger(flatNum);
    }

    public String limitUpNumText() {
        return formatInteger(limitUpNum);
    }

    public String limitDownNumText() {
        return formatInteger(limitDownNum);
    }

    public String successRateText() {
        return formatFloat(successRate);
    }

    public String upYestAvChangeText() {
        return formatFloat(upYestAvChange);
    }

    /**
     * Uses Float's own toString, so 3.5f yields "3.5" and 3f yields "3.0"; no rounding or percent
     * sign is added. Null yields "--".
     */
    public String formatFloat(Float f) {
        String result = "--";
        if (f != null){
            result = String.valueOf(f);
        }
        return result;
    }

    /**
     * Null yields "--"; 12 yields "12".
     */
    public String formatInteger(Integer i) {
        String result = "--";
        if (i != null){
            result = String.valueOf(i);
        }
        return result;
    }

    /**
     * The detail rows use primitives, so a missing key leaves 0 rather than null.
     */
    public static class UpDownDetail {
        @JSONField(name = "limit_up_num")
        public int limitUpNum;  //涨停数

        @JSONField(name = "limit_down_num")
        public int limitDownNum;  //跌停数
    }

    public static class SuccessRateDetail {
        @JSONField(name = "success_rate")
        public float successRate;  //涨停昨日成功率
    }

    public static class UpYestAvChangeDetail {
        @JSONField(name = "up_yest_av_change")
        public float upYestAvChange;  //昨日平均涨跌
    }
}
