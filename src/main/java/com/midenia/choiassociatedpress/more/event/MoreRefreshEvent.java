package com.midenia.choiassociatedpress.more.event;

/**
 * Asks the older More page to rebuild its menu and header.
 */
public class MoreRefreshEvent {
}
