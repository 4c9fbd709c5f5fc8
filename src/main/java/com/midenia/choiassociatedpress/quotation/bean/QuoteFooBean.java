/*
 * Binds the foo object of a quote response to QuoteDetail, which starts non-null with zeroed
 * prices. Most values are doubles; vol is an int, and amt is a NullableDouble holder that starts
 * empty.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

/**
 * 描述：顶部报价栏股票的行情详情
 */

public class QuoteFooBean {
    @JSONField(name = "foo")
    public QuoteDetail foo = new QuoteDetail();

    public static class QuoteDetail {
        @JSONField(name = "open")
        public double open;
        @JSONField(name = "close")
        public double close;
        @JSONField(name = "preclose")
        public double preclose;
        @JSONField(name = "high")
        public double high;
        @JSONField(name = "low")
        public double low;
        @JSONField(name = "change")
        public double change;
        @JSONField(name = "vol")
        public int vol;
        /**
         * Held in a NullableDouble rather than a plain double, unlike the fields around it.
         */
        @JSONField(name = "amt")
        public NullableDouble amt = new NullableDouble();
        @JSONField(name = "tr")
        public double tr;

    }
}
