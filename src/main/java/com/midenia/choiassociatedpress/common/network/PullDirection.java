/*
 * Direction of a list refresh, carried as a numeric code.
 */
package com.midenia.choiassociatedpress.common.network;

public enum  PullDirection {
    PULL_DOWN(0),
    PULL_UP_TO_LOAD_MORE(1);

    int code = 0;
     PullDirection(int code){
        this.code = code;
    }

    /**
     * Returns the code, so PULL_DOWN becomes "0" and PULL_UP_TO_LOAD_MORE becomes "1" when used as
     * a string.
     */
    @Override
    public String toString() {
        return "" + code;
    }

}
