/*
 * Sends a query string to a configured endpoint as a signed HTTP request, passing the text as the
 * "q" parameter and handing the response to the caller's string callback.
 */
package com.welvarel.android.api;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.net.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class QuoteRequest {

  public static void sendQuery(String kql, @NonNull StringCallback callback) {
    // The host comes from the config field at call time, not at class load.
    final String url = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);
    final Map<String, String> params = new HashMap<>();
    params.put("q", kql);
    SignedHttp.request(url, params, callback);
  }
}
