/*
 * Holds a double read from JSON together with a flag that separates an absent value from a real
 * one; NullableDoubleDeserializer fills it. isNull and empty are final and always equal, while
 * value, percent and b stay public and writable. Every double getter returns value, and
 * getBoxedValue and toString show the absent case as null and "--".
 */
package com.midenia.choiassociatedpress.common.net;

import java.io.Serializable;

public class NullableDouble implements Serializable {

    public double value;
    public final boolean isNull;
    // The same flag and value under the names some screens read
    public final boolean empty;
    public double percent;
    public double b;

    public NullableDouble() {
        isNull = true;
        empty = true;
        value = 0;
    }

    public NullableDouble(double value) {
        this.isNull = false;
        this.empty = false;
        setValue(value);
    }

    public boolean isNull() {
        return isNull;
    }

    public Double getBoxedValue() {
        return isNull() ? null : Double.valueOf(value);
    }

    /**
     * Keeps percent and b equal to value. It does not change isNull, so an instance built empty
     * still reports null afterward.
     */
    public void setValue(double value) {
        this.value = value;
        this.percent = value;
        this.b = value;
    }

    public boolean isEmpty() {
        return isNull;
    }

    public double getDoubleValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public double toDouble() {
        return value;
    }

    public double rawValue() {
        return value;
    }

    public double getRawValue() {
        return value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // For example, 2 prints as "2.0".
        return isNull ? "--" : "" + value;
    }

}
