package com.midenia.choiassociatedpress.account.common;

/**
 * Event: a new account has been registered.
 */
public class Stub {
}
