/*
 * An event carrying one boolean enabled value, set when constructed.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipToggleEvent {
    public boolean enabled;
    public VipToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
