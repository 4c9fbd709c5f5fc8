package com.midenia.choiassociatedpress.account.event;

/**
 * Event: the login screen is to close.
 */
public class CloseLoginEvent {
}
