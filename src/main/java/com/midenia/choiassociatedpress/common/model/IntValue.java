/*
 * Wraps one public mutable int field, set through the constructor.
 */
package com.midenia.choiassociatedpress.common.model;

/**
 * @ClassName IntValue
 */
public class IntValue {

    public int value;

    public IntValue(int value) {
        super();
        this.value = value;
    }

}
