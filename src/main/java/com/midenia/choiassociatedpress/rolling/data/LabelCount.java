package com.midenia.choiassociatedpress.rolling.data;

/**
 * Holds a label paired with an integer.
 */
public class LabelCount {
    public String label;
    public int number;

    public LabelCount(String label, int number) {
        this.label = label;
        this.number = number;
    }

    /**
     * Leaves label null and number zero until the fields are assigned.
     */
    public LabelCount() {
    }
}
