package com.midenia.choiassociatedpress.account.logical;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.model.UserInfo2;

/**
 * The logged-in user, kept in the "user_session" preferences as the UserInfo2 the server returned
 * (fastjson text) plus the login type. Logged in = a user id is stored.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static UserInfo2 user;

    private static SharedPreferences prefs() {
        return MyApplication.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored user; an empty one when nobody is logged in. */
    public static synchronized UserInfo2 getUserInfo() {
        if (user == null) {
            String text = prefs().getString(KEY_USER, null);
            UserInfo2 stored = null;
            if (!TextUtils.isEmpty(text)) {
                try {
                    stored = JSON.parseObject(text, UserInfo2.class);
                } catch (Exception e) {
                    stored = null;
                }
            }
            user = stored != null ? stored : new UserInfo2();
        }
        return user;
    }

    private static synchronized void store() {
        prefs().edit().putString(KEY_USER, JSON.toJSONString(getUserInfo())).apply();
    }

    public static synchronized void saveUserInfo(UserInfo2 info) {
        if (info == null) {
            return;
        }
        user = info;
        store();
    }

    public static void saveUser(UserInfo2 info) {
        saveUserInfo(info);
    }

    /**
     * A refreshed profile from the server: it keeps the stored token when the answer carries none.
     */
    public static synchronized void setUserInfo(UserInfo2 info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.token)) {
            info.token = getUserInfo().token;
        }
        if (TextUtils.isEmpty(info.uid)) {
            info.uid = getUserInfo().uid;
        }
        saveUserInfo(info);
    }

    /** Logs out locally: the user and the login type are dropped. */
    public static synchronized void clear() {
        user = new UserInfo2();
        prefs().edit().clear().apply();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserInfo().uid);
    }

    public static String getUserId() {
        String uid = getUserInfo().uid;
        return uid != null ? uid : "";
    }

    public static String getToken() {
        String token = getUserInfo().token;
        return token != null ? token : "";
    }

    public static String getUsername() {
        return getUserInfo().uname;
    }

    public static String getNickname() {
        return getUserInfo().uname;
    }

    public static void setNickname(String nickname) {
        getUserInfo().uname = nickname;
        store();
    }

    public static String getAvatar() {
        return getUserInfo().avatar;
    }

    public static void setAvatar(String avatar) {
        getUserInfo().avatar = avatar;
        store();
    }

    public static String getUserPhone() {
        return getUserInfo().phone;
    }

    public static int getSex() {
        return getUserInfo().sex;
    }

    public static int getGender() {
        return getUserInfo().sex;
    }

    public static void setSex(int sex) {
        getUserInfo().sex = sex;
        store();
    }

    public static int getIdentity() {
        return getUserInfo().identity;
    }

    public static String getLoginType() {
        return prefs().getString(KEY_LOGIN_TYPE, "");
    }

    public static void setLoginType(String loginType) {
        prefs().edit().putString(KEY_LOGIN_TYPE, loginType).apply();
    }

    /** Seconds since the epoch; 0 when the user never had membership. */
    public static long getVipExpireTime() {
        Long time = getUserInfo().vipExpireTime;
        return time != null ? time : 0L;
    }

    public static void setVipExpireTime(long time) {
        getUserInfo().vipExpireTime = time;
        store();
    }

    public static boolean isVip() {
        return getVipExpireTime() > 0;
    }

    public static boolean isVipActive() {
        return getVipExpireTime() > System.currentTimeMillis() / 1000;
    }

    /** Bit 1 of identity/authorization: fiscal-union verified, shown with the V badge. */
    public static boolean hasVerifiedBadge(int authorization) {
        return (authorization & 1) != 0;
    }

    public static boolean hasCommentBadge(int identity) {
        return hasVerifiedBadge(identity);
    }

    /** Bit 2 of identity/authorization: bee-net expert, shown with the article badge. */
    public static boolean hasArticleBadge(int authorization) {
        return (authorization & 2) != 0;
    }

    public static boolean hasArgueBadge(int identity) {
        return hasArticleBadge(identity);
    }
}
