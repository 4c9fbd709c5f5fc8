/*
 * An event object that carries one boolean visibility flag, visible.
 */
package com.midenia.choiassociatedpress.quotation.event;

public class SwitchEvent {
    public boolean visible;

    public SwitchEvent(boolean visible) {
        this.visible = visible;
    }
}
