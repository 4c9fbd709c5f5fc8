package com.midenia.choiassociatedpress.account.event;

/**
 * Event: the login screen goes back to its login tab.
 */
public class ResetLoginTabEvent {
}
