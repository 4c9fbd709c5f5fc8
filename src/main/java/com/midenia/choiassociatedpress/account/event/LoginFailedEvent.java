package com.midenia.choiassociatedpress.account.event;

/**
 * Event: a login after registration has failed.
 */
public class LoginFailedEvent {
}
