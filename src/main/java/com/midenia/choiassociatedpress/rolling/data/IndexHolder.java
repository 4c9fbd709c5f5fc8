/*
 * Mutable holder for one public int index, assigned by the constructor and writable afterward.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
