/*
 * A link record with a time value, a selection flag, a refresh flag and a url. cTime can only be
 * supplied through the constructor or its setter.
 */
package com.midenia.choiassociatedpress.quotation.bean;

public class FocusableLink {
    private long cTime;
    /**
     * 是否被选中
     */
    private boolean isFocused;
    public String url;

    public long getcTime() {
        return cTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    /**
     * There is no no-argument constructor, so every instance must be given a cTime.
     */
    public FocusableLink(long cTime) {
        this.cTime = cTime;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        isFocused = focused;
    }

    public boolean isRefresh;
}
