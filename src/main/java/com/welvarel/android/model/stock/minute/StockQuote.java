/*
 * Plain holder for an intraday snapshot: minute points, axis labels, order book, a closed flag,
 * point count and the day's open, high, low, volume and amount.
 */
package com.welvarel.android.model.stock.minute;

import java.io.Serializable;
import java.util.List;

public class StockQuote implements Serializable {
    public static final int KIND_1 = 0;
    public static final int KIND_2 = 1;
    public static final int KIND_3 = 2;

    public String date;
    public List<PricePoint> points;
    public List<TimeLabel> labels;
    public OrderBook orderBook;
    public boolean closed;
    public int pointCount;
    public float open;
    public float high;
    public float low;
    public float volume;
    public float amount;
}
