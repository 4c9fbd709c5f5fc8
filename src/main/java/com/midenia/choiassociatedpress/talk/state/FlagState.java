/*
 * A mutable wrapper around one boolean, given at construction.
 */
package com.midenia.choiassociatedpress.talk.state;

public class FlagState {

    public boolean checked;

    public FlagState(boolean checked) {
        this.checked = checked;
    }
}
