/*
 * Mutable holder for a single public int count, set by the constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class CountValue {
    public int count;

    public CountValue(int count) {
        this.count = count;
    }
}
