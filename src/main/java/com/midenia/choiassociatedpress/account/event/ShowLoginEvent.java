package com.midenia.choiassociatedpress.account.event;

/**
 * Event: the login screen is to show its login tab.
 */
public class ShowLoginEvent {
}
