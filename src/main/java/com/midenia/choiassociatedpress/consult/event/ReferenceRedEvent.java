package com.midenia.choiassociatedpress.consult.event;

/**
 * Tells the reference screen that its red dot changed.
 */
public class ReferenceRedEvent {
}
