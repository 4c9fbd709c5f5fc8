package com.midenia.choiassociatedpress.account.model;

/**
 * Answer of /v1/sms/send: the identifier that the register and reset-password calls send back with
 * the captcha.
 */
public class AccountIdentifier {
    public String identifier;
}
