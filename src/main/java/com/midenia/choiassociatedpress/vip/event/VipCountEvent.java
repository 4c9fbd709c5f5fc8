/*
 * An event carrying a single int count, set when constructed.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipCountEvent {
    public int count;
    public VipCountEvent(int count) {
        this.count = count;
    }
}
