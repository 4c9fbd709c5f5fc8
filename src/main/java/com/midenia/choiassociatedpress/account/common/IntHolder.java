package com.midenia.choiassociatedpress.account.common;

/**
 * Event posted on the default EventBus when a user has logged in (value 1).
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
