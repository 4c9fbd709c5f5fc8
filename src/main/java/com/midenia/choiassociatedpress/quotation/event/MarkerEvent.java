package com.midenia.choiassociatedpress.quotation.event;

/**
 * EventBus dispatches by class, so every instance means the same thing.
 */
public class MarkerEvent {
    // don't need extra fields, just mark an event
}
