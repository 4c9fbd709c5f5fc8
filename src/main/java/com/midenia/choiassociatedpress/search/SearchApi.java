/*
 * Sends keyword searches to the search host's get_all_list endpoint through SignedHttp, which
 * reports the outcome to the caller's ResultCallback2<SearchResult>. Both overloads cut the
 * keyword to 100 characters and then build a string parameter map. The one-argument form always
 * requests type "all". The paged form passes the caller's type and page through and adds the
 * signed-in user's id.
 */
package com.midenia.choiassociatedpress.search;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.search.model.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class SearchApi {

    public static void search(String str,@NonNull ResultCallback2<SearchResult> callback){

        // Calling length() on a null keyword throws NullPointerException, so callers must pass a
        // non-null string; a 150-character query is sent as its first 100 characters.
        if (str.length() > 100)
            str = str.substring(0, 100);//最大长度100

        String url =  UrlBuilder.buildUrl(AppConfig.appSearchHost, "/search/get_all_list");
        Map<String, String> params = new HashMap<>();
        params.put("keyword", str);
        params.put("type", "all");
        SignedHttp.request(url, params, callback);
    }

    public static void search(String str, String type, String pagesize, String page,@NonNull ResultCallback2<SearchResult> callback) {
        if (str.length() > 100)
            str = str.substring(0, 100);//最大长度100

        String url =  UrlBuilder.buildUrl(AppConfig.appSearchHost, "/search/get_all_list");

        Map<String, String> params = new HashMap<>();
        params.put("keyword", str);
        params.put("", pagesize);
        params.put("type", type);
        params.put("page", page);
        // Whatever UserSession.getUserId() returns is sent as uid, so results can depend on the
        // signed-in account.
        params.put("uid", UserSession.getUserId());
        SignedHttp.request(url, params, callback);
    }
}
