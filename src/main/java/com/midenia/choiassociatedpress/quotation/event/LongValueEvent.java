/*
 * An event object that carries one long value, timestamp.
 */
package com.midenia.choiassociatedpress.quotation.event;

public class LongValueEvent {
    public long timestamp;

    public LongValueEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}
