// Stand-in for the Weibo SDK's Oauth2AccessToken (no registry serves the Weibo SDK):
// parseAccessToken(bundle) reads "access_token" and "expires_in" (seconds) from a sign-in result,
// isSessionValid() = the token is set and not expired, getToken() = the token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private long expiresAt;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = values.getString("access_token");
        try {
            long seconds = Long.parseLong(values.getString("expires_in", "0"));
            accessToken.expiresAt = System.currentTimeMillis() + seconds * 1000;
        } catch (NumberFormatException e) {
            accessToken.expiresAt = 0;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }
}
