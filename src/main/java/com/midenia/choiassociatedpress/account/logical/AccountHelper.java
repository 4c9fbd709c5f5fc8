package com.midenia.choiassociatedpress.account.logical;

/**
 * Reads the logged-in user from UserSession.
 */
public class AccountHelper {
    public static String getToken() {
        return UserSession.getToken();
    }
}
