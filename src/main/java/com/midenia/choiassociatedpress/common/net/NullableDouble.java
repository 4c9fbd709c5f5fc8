package com.midenia.choiassociatedpress.common.net;

import java.io.Serializable;

public class NullableDouble implements Serializable {

    public double value;
    public final boolean isNull;

    public NullableDouble() {
        isNull = true;
        value = 0;
    }

    public NullableDouble(double value) {
        this.isNull = false;
        this.value = value;
    }

    public boolean isNull() {
        return isNull;
    }

    public Double getBoxedValue() {
        return isNull() ? null : Double.valueOf(value);
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return isNull ? "--" : "" + value;
    }

}
