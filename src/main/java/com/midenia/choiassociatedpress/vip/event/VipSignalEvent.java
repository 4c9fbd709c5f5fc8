/*
 * An event with no fields, where posting its type alone is the signal.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipSignalEvent {
    public VipSignalEvent() {
    }
}
