package com.midenia.choiassociatedpress.account.logical;

/**
 * Reads the logged-in user from UserSession.
 */
public class LoginState {
    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }
}
