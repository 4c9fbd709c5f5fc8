package com.midenia.choiassociatedpress.account.model;

/**
 * Answer of /v1/user_detail/modify: the credits the change earned.
 */
public class CreditsInfo {
    public int creditsNum;
}
