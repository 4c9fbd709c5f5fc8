/*
 * Holds two public mutable int fields, first and second, set together.
 */
package com.midenia.choiassociatedpress.common.model;

public class IntPair {

    public int first, second;

    public IntPair(int first, int second) {
        super();
        this.first = first;
        this.second = second;
    }

}
