package com.welvarel.dev.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.welvarel.dev.DataCallback;
import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.net.RequestDispatcher;
import com.welvarel.dev.net.http.RequestManager2;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;

/**
 * Process-wide singleton that sends stock detail queries through one RequestDispatcher.
 */
public class StockDetailRequester {
    private RequestDispatcher client;
    private static StockDetailRequester instance;

    /**
     * Only the first call's context reaches the constructor; later calls return the existing
     * instance and ignore their argument.
     */
    public static synchronized StockDetailRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StockDetailRequester(context);
        }
        return instance;
    }

    private StockDetailRequester(Context context) {
        client = new RequestDispatcher(RequestManager2.getInstance());
    }


    public void requestStockDetail(int type, String q, String token, DataCallback responseCallback) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.method = RequestInfo.DEFAULT_METHOD;
        // The type and token travel inside RequestInfo and come back in the callback, which is how
        // the caller tells replies apart.
        requestInfo.requestType = type;
        requestInfo.token = token;
        // The host is read on every call, so a change to AppConfig.currentKpbHost applies to the
        // next request. q (a JSON query) is percent-encoded: its braces are not legal in a URL.
        requestInfo.url = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH) + "?q=" + Uri.encode(q);
        Log.d("KPBStockDetail","requestStockDetailWebData url1="+requestInfo.url);
        client.onDispatch(requestInfo, responseCallback);
    }
}
