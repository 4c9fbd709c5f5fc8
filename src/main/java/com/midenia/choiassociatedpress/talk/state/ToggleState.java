/*
 * A mutable wrapper around one boolean flag, set at construction.
 */
package com.midenia.choiassociatedpress.talk.state;

public class ToggleState {
    public boolean flag;

    public ToggleState(boolean flag) {
        this.flag = flag;
    }
}
