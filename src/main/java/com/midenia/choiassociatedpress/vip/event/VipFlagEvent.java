/*
 * An event carrying one boolean flag, set when constructed.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipFlagEvent {
    public boolean flag;
    public VipFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
