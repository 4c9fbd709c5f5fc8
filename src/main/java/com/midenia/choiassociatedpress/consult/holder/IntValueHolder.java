/*
 * Wraps one mutable public int that callers can update through a shared reference.
 */
package com.midenia.choiassociatedpress.consult.holder;

public class IntValueHolder {

    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
