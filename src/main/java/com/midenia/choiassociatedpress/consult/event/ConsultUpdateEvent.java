package com.midenia.choiassociatedpress.consult.event;

/**
 * Asks the content lists to reload.
 */
public class ConsultUpdateEvent {
}
