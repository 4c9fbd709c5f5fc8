package com.midenia.choiassociatedpress.account.event;

/**
 * Event: the stored user has changed.
 */
public class UserInfoUpdateEvent {
}
