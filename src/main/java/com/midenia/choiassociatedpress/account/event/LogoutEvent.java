package com.midenia.choiassociatedpress.account.event;

/**
 * Event: the user has logged out.
 */
public class LogoutEvent {
}
