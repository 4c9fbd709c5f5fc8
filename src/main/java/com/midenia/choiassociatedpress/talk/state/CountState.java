/*
 * A mutable holder for one int, set at construction and open to change.
 */
package com.midenia.choiassociatedpress.talk.state;

public class CountState {
    public int value;

    public CountState(int value) {
        this.value = value;
    }
}
