/*
 * A mutable holder that pairs a public enabled flag with an int count.
 */
package com.midenia.choiassociatedpress.talk.state;

public class CountFlag {
    public boolean enabled;
    public int count;
}
