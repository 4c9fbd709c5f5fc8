/*
 * Mutable pair of public ints, start and end; the constructor stores them as given with no
 * ordering check.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class IntRange2 {
    public int start;
    public int end;

    public IntRange2(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
