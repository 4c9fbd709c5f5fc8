package com.midenia.choiassociatedpress.account.common;

/**
 * Event: a WeChat login has finished; the login screen closes.
 */
public class Spare {
}
