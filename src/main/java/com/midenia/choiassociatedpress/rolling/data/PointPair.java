/*
 * Mutable pair of public ints, row and column, both set together by the constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class PointPair {
    public int row;
    public int column;

    public PointPair(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
