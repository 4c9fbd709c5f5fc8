// Stand-in for the Weibo SDK's access token (no registry serves the Weibo SDK), in the obfuscated
// names that the callers use: b_2.a(bundle) reads "access_token" and "expires_in" (seconds) from a
// sign-in result, a() = the token is set and not expired, d() = the token.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b_2 {
    private String token;
    private long expiresAt;

    public static b_2 a(Bundle values) {
        if (values == null) {
            return null;
        }
        b_2 accessToken = new b_2();
        accessToken.token = values.getString("access_token");
        try {
            long seconds = Long.parseLong(values.getString("expires_in", "0"));
            accessToken.expiresAt = System.currentTimeMillis() + seconds * 1000;
        } catch (NumberFormatException e) {
            accessToken.expiresAt = 0;
        }
        return accessToken;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String d() {
        return token;
    }
}
