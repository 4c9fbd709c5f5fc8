/*
 * KLineEntity points, axis ticks and summary high, low, average and count; the inherited parse
 * does nothing, so callers fill them.
 */
package com.welvarel.android.kline.model;

import com.welvarel.android.model.ApiResponse;

import java.util.ArrayList;

public class TrendDetail extends ApiResponse {
    public ArrayList<KLineEntity> points = new ArrayList<>();
    public ArrayList<TimeTick> labels = new ArrayList<>();

    public float high;
    public float low;
    public float average;
    public int count;
}
