package com.midenia.choiassociatedpress.account.logical;

/**
 * Reads the logged-in user from UserSession.
 */
public class UserLogic {
    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }
}
