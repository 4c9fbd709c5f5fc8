/*
 * An event carrying one int id, set when constructed.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipIdEvent {

    public int id;

    public VipIdEvent(int id) {
        this.id = id;
    }
}
