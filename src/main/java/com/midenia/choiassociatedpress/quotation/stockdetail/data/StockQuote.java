/*
 * Fastjson binding of a stock quote. It holds the last, open, high, low and previous-close prices,
 * volume and amount, valuation ratios, capitalisation figures and a five-level order book. Each
 * book level has a price and a volume under keys such as b1p/b1v for bids and s1p/s1v for the sell
 * side, for levels 1 to 5. Fields without JSONField (diff, change, time, type, status, shares) are
 * bound by their own names.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StockQuote {


    /**
     * Order-book fields are declared out of level order; the JSONField key, not the field's
     * position, decides which level a field receives.
     */
    @JSONField(name = "b4p")
    public double bid4Price;
    @JSONField(name = "b2v")
    public int bid2Volume;
    @JSONField(name = "s3p")
    public double sell3Price;
    @JSONField(name = "b2p")
    public double bid2Price;
    public double diff;
    public double change;
    @JSONField(name = "amp")
    public double amplitude;
    /**
     * Amount, volume, capitalisation and share counts are long, while each per-level volume is an
     * int.
     */
    @JSONField(name = "amt")
    public long amount;
    @JSONField(name = "mtime")
    public long modifiedTime;
    @JSONField(name = "b5v")
    public int bid5Volume;
    @JSONField(name = "vol")
    public long volume;
    public String time;
    @JSONField(name = "qrr")
    public double volumeRatio;
    @JSONField(name = "s4v")
    public int sell4Volume;
    public String type;
    @JSONField(name = "cmc")
    public long circulatingMarketCap;
    @JSONField(name = "s3v")
    public int sell3Volume;
    @JSONField(name = "s5v")
    public int sell5Volume;
    @JSONField(name = "b1v")
    public int bid1Volume;
    @JSONField(name = "last")
    public double lastPrice;
    @JSONField(name = "s1p")
    public double sell1Price;
    @JSONField(name = "b3v")
    public int bid3Volume;
    @JSONField(name = "tr")
    public double turnoverRate;
    @JSONField(name = "b5p")
    public double bid5Price;
    @JSONField(name = "s5p")
    public double sell5Price;
    @JSONField(name = "b3p")
    public double bid3Price;
    @JSONField(name = "b1p")
    public double bid1Price;
    @JSONField(name = "b4v")
    public int bid4Volume;
    @JSONField(name = "s1v")
    public int sell1Volume;
    @JSONField(name = "high")
    public double highPrice;
    @JSONField(name = "name")
    public String stockName;
    @JSONField(name = "s2v")
    public int sell2Volume;
    @JSONField(name = "s4p")
    public double sell4Price;
    @JSONField(name = "tpl")
    public String tradeTemplate;
    @JSONField(name = "pb")
    public double pbRatio;
    @JSONField(name = "open")
    public double openPrice;
    @JSONField(name = "s2p")
    public double sell2Price;
    @JSONField(name = "preclose")
    public double prevClosePrice;
    @JSONField(name = "pe")
    public double peRatio;
    @JSONField(name = "tso")
    public long totalShareOutstanding;
    @JSONField(name = "low")
    public double lowPrice;
    @JSONField(name = "mc")
    public long marketCap;
    public String status;
    public long shares;

    public void copyFrom(StockQuote quote) {
    }
}
