/*
 * Saves the Weibo access token string to a private preferences file and rebuilds a token object
 * from it on read. Only token.getToken() is written, so read works from that one string alone. A
 * null context or token makes save do nothing, and a null context makes read return null.
 */
package platform.social.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Keeps the Weibo access token in the app's preferences between shares.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "social_weibo_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void save(Context context, com.sina.weibo.sdk.auth.Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // value, so a read right after save sees it.
        pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).apply();
    }

    public static com.sina.weibo.sdk.auth.Oauth2AccessToken read(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String value = pref.getString(KEY_ACCESS_TOKEN, null);
        // When nothing has been saved yet, read returns null rather than an empty token.
        if (value == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESS_TOKEN, value);
        return com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
    }
}
