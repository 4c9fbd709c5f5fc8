/*
 * Mutable holder for one public int offset, set by the constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class OffsetValue {
    public int offset;

    public OffsetValue(int offset) {
        this.offset = offset;
    }
}
