/*
 * Parallel ask and bid price and volume lists indexed by level; TrendData.load fills five levels,
 * level 5 first, and sets basePrice to the previous close.
 */
package com.welvarel.android.model.stock.minute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBook implements Serializable {
    public float basePrice;

    public List<Float> askPrices = new ArrayList<>();
    public List<Float> askVolumes = new ArrayList<>();
    public List<Float> bidPrices = new ArrayList<>();
    public List<Float> bidVolumes = new ArrayList<>();
}
