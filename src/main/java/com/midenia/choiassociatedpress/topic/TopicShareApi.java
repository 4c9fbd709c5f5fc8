/*
 * Fetches the share data for one topic id with a signed request, and the result is delivered to
 * the caller's callback.
 */
package com.midenia.choiassociatedpress.topic;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

import java.util.HashMap;

public class TopicShareApi {
    public static void loadShareTopic(String id, @NonNull ResultCallback2<TopicShare> callback) {
        // The id is appended to the path, so id 42 gives /v3/topic/share/42 on the current API
        // host, and no parameters are sent.
        String url = UrlBuilder.build(AppConfig.currentApi3Host, "/v3/topic/share/" + id);
        SignedHttp.request(url, new HashMap(), callback);
    }
}
