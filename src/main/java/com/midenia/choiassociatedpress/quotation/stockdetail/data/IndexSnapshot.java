/*
 * Mutable holder for one index's up, down and flat ratios plus a label; update overwrites all five
 * fields in one call, so one instance can be reused.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.data;

public class IndexSnapshot {
    public int index;
    public float upRatio;
    public float downRatio;
    public float flatRatio;
    public String label;

    public void update(int index, float upRatio, float downRatio, float flatRatio, String label) {
        this.index = index;
        this.upRatio = upRatio;
        this.downRatio = downRatio;
        this.flatRatio = flatRatio;
        this.label = label;
    }
}
