/*
 * Wraps one mutable public int index, set by the only constructor.
 */
package com.midenia.choiassociatedpress.consult.holder;

public class IndexHolder {

    public int index = -1;

    public IndexHolder(int index) {
        this.index = index;
    }
}
