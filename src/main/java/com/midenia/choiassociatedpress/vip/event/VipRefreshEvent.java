/*
 * An event with no fields, where posting its type alone is the message.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipRefreshEvent {
    public VipRefreshEvent() {

    }
}
