/*
 * Static client for the verification endpoints. Each call checks its arguments for null and builds
 * a URL from the current API host and a fixed path. It then puts the arguments into a string map
 * and sends them through SignedHttp.post. The outcome reaches the caller only through the
 * RequestCallback.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import platform.util.NullChecks;

/**
 * 认证 API
 */
public class VerifyApi {

    public static void authenticate(@NonNull final String codeSign, @NonNull RequestCallback callback) {
        // Fails at once on a null callback, before any URL is built or request sent.
        NullChecks.requireNonNull(callback);

        final String url = UrlBuilder.buildUrl(AppConfig.currentApiHost,
                "/v1/authenticate/config");

        final Map<String, String> params = new HashMap<>();
        // The code sign is sent under the form key "code_sign".
        params.put("code_sign", codeSign);

        SignedHttp.post(url, params, callback);
    }


    public static void getUserDetail(@NonNull final String uid, @NonNull final String viewedUid, @NonNull RequestCallback callback) {
        // Both user ids are checked here, then sent as "uid" and "viewed_uid".
        NullChecks.requireNonNull(uid, viewedUid);
        NullChecks.requireNonNull(callback);

        final String url = UrlBuilder.buildUrl(AppConfig.currentApiHost,
                "/v1/user_detail/information");

        final Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("viewed_uid", viewedUid);

        SignedHttp.post(url, params, callback);
    }
}
