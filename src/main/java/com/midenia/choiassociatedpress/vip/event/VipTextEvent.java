/*
 * An event carrying one String text, set when constructed.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipTextEvent {
    public String text;
    public VipTextEvent(String text) {
        this.text = text;
    }
}
