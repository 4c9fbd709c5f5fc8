/*
 * Mutable pair of public ints, left and top, set together by the constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class SizePair {
    public int left;
    public int top;

    public SizePair(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
