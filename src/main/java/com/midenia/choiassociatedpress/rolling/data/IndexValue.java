/*
 * Mutable holder for one public int position, set by the constructor and freely reassignable.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class IndexValue {
    public int position;

    public IndexValue(int position) {
        this.position = position;
    }
}
