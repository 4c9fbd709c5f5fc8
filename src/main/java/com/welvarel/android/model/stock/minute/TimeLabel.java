/*
 * Axis label at a point position, as built by TrendData.load.
 */
package com.welvarel.android.model.stock.minute;

import java.io.Serializable;

/**
 * 时间标签
 */
public class TimeLabel implements Serializable {
    public float position; // 0,1,2,3,...,datasize
    public String label;
}
