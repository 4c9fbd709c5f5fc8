/*
 * The parsers fill minute, price and volume from [minute, price, volume] rows; marked stays false
 * there.
 */
package com.welvarel.android.model.stock.minute;

import java.io.Serializable;

/**
 * 描述每分钟对应的价格和成交量
 */
public class PricePoint implements Serializable {
    public int minute;
    public float price;
    public float volume;
    public boolean marked;
}
