/*
 * An event object that carries one boolean flag, enabled.
 */
package com.midenia.choiassociatedpress.quotation.event;

public class FlagEvent {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
