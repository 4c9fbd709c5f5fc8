package com.midenia.choiassociatedpress.quotation.event;

/**
 * Posted when an index's detail page refreshes, so that its sub-pages reload too.
 */
public class IndexRefreshEvent {
}
