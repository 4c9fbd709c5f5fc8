/*
 * Flat snapshot of one quote. Almost every number is a primitive that reads 0 when its key is
 * absent. Only down_px and up_px are boxed Floats, so those two stay null instead.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class StockSnapshot {

    public String symbol;
    public String name;
    @JSONField(name = "diff")
    public float diff;
    @JSONField(name = "change")
    public float change;
    /**
     * Kept under their snake_case key names, with no renaming.
     */
    @JSONField(name = "change_5")
    public float change_5;
    @JSONField(name = "change_3")
    public float change_3;
    @JSONField(name = "last")
    public float last;
    /**
     * Volume is a long, while amount is a float.
     */
    public long vol;
    public float amt;
    public float amp;
    public float mc;
    @JSONField(name = "stock_type")
    public int stock_type;
    @JSONField(name = "preclose")
    public float preclose;
    /**
     * Up, down and flat counts, as used for an index or block rather than a single stock.
     */
    @JSONField(name = "num_up")
    public int numUp;
    @JSONField(name = "num_down")
    public int numDown;
    @JSONField(name = "num_flat")
    public int numFlat;
    @JSONField(name = "entrust_rate")
    public float entrust_rate;
    @JSONField(name = "av_px")
    public float av_px;
    public float pb;
    public float pe;
    @JSONField(name = "ttm_pe")
    public float ttm_pe;
    @JSONField(name = "pe_rate")
    public float peRate;
    public float open;
    public float high;
    public float low;
    public String status;
    public float cmc;
    public float tr;
    /**
     * A boxed Float, so absent means null rather than 0; callers must check before unboxing.
     */
    @JSONField(name = "down_px")
    public Float down_px;
    @JSONField(name = "up_px")
    public Float up_px;
    public float bps;
    public float qrr;
    public long shares;
    /**
     * Both are longs, like vol, for large share counts.
     */
    public long tso;
    /** When the quote was taken, in seconds. */
    public long time;

}
