/*
 * Builds the monitor screen's list requests. Both public methods call the same newest-items
 * endpoint and differ only in the type parameter. Results reach the given ListCallback through
 * SignedHttp.
 */
package com.midenia.choiassociatedpress.monitor;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the monitor screen: the newest items of a watched topic, page by page. dateline "0"
 * asks for the newest page, another value for the items before that time.
 */
public class MonitorRequest {

    /**
     * These values of the type parameter select which list the endpoint returns.
     */
    static final String TYPE_DYNAMIC = "dynamic";
    static final String TYPE_INFORMATION = "information";

    public static void loadDynamic(String dateline, String pageSize, String topicId, ListCallback<ConsultItem> callback) {
        loadNewest(TYPE_DYNAMIC, dateline, pageSize, topicId, callback);
    }

    public static void loadInformation(String dateline, String pageSize, String topicId, ListCallback<ConsultItem> callback) {
        loadNewest(TYPE_INFORMATION, dateline, pageSize, topicId, callback);
    }

    /**
     * Shared request for both lists. All arguments are passed through as strings unchanged.
     */
    private static void loadNewest(String type, String dateline, String pageSize, String topicId, ListCallback<ConsultItem> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, AppConfig.MONITOR_NEWEST_PATH);
        Map<String, String> params = new HashMap<>();
        params.put("id", topicId);
        params.put("type", type);
        params.put("dateline", dateline);
        // rn carries the page size.
        params.put("rn", pageSize);
        // The request goes through SignedHttp, which is handed the params map and the callback.
        SignedHttp.request(url, params, callback);
    }
}
