/*
 * Forwards each call to UserSession and keeps no state of its own, so every answer reflects the
 * session at call time. Many methods are aliases: four return the identity, and the login check,
 * uid, user object, avatar, username, both badge checks and both verify statuses each come in
 * pairs.
 */
package com.midenia.choiassociatedpress.account.logical;

import com.midenia.choiassociatedpress.account.model.UserInfo2;

/**
 * The verification screens' view of the session: reads UserSession.
 */
public class AccountManager {
    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    /**
     * Same result as isLoggedIn.
     */
    public static boolean isLogin() {
        return UserSession.isLoggedIn();
    }

    public static String getUid() {
        return UserSession.getUserId();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }

    public static UserInfo2 getUser() {
        return UserSession.getUserInfo();
    }

    public static UserInfo2 getUserInfo() {
        return UserSession.getUserInfo();
    }

    public static String getAvatar() {
        return UserSession.getAvatar();
    }

    public static String getAvatarUrl() {
        return UserSession.getAvatar();
    }

    public static String getUserName() {
        return UserSession.getUsername();
    }

    public static String getUsername() {
        return UserSession.getUsername();
    }

    public static String getNickname() {
        return UserSession.getNickname();
    }

    public static String getPhone() {
        return UserSession.getUserPhone();
    }

    /**
     * Reads the email field of the session's user object directly, so a stored user is needed
     * first.
     */
    public static String getMail() {
        return UserSession.getUserInfo().email;
    }

    public static int getIdentity() {
        return UserSession.getIdentity();
    }

    public static int getIdentityType() {
        return UserSession.getIdentity();
    }

    public static int getVerifyType() {
        return UserSession.getIdentity();
    }

    public static int getUserRole() {
        return UserSession.getIdentity();
    }

    /**
     * Tests the identity passed in, not the session's; callers can pass getIdentity() to check the
     * logged-in user.
     */
    public static boolean isCertifiedMember(int identity) {
        return UserSession.hasVerifiedBadge(identity);
    }

    public static boolean isCailianVerified(int identity) {
        return UserSession.hasVerifiedBadge(identity);
    }

    /**
     * The expert and Fengwang checks share hasArticleBadge, as the certified and Cailian checks
     * share hasVerifiedBadge.
     */
    public static boolean isExpertMember(int identity) {
        return UserSession.hasArticleBadge(identity);
    }

    public static boolean isFengwangVerified(int identity) {
        return UserSession.hasArticleBadge(identity);
    }

    /** 1 passed, 2 may apply, 3 under review. */
    public static int getFiscalUnionVerifyStatus() {
        // Like getMail, a direct field read that needs a stored user.
        return UserSession.getUserInfo().fiscalUnionStatus;
    }

    public static int getCailianVerifyStatus() {
        return getFiscalUnionVerifyStatus();
    }

    /**
     * The BeeNet status comes from its own field, separate from the fiscal union status.
     */
    public static int getBeeNetVerifyStatus() {
        return UserSession.getUserInfo().beeNetStatus;
    }

    public static int getFengwangVerifyStatus() {
        return getBeeNetVerifyStatus();
    }
}
