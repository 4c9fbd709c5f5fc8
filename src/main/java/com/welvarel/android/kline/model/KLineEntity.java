package com.welvarel.android.kline.model;

/**
 * One candle of a K-line: the row that KLineData reads, plus what the charts work out for it
 * (direction, moving averages, the previous close).
 */
public class KLineEntity {
    public String date;
    public String label;
    public float open;
    public float close;
    public float high;
    public float low;
    public float preClose;
    public float prevClose;
    public float changeRate;
    public float turnover;
    public float volume;
    public float amount;
    public float amplitude;
    public float turnoverRate;
    public float mtime;
    public float value;
    public float ma5;
    public float ma10;
    public float ma20;
    public boolean rising;
}
