/*
 * Builds signed requests against the api3 host for two storage-box endpoints: a list of articles
 * pushed in the last 30 days, and one article's detail by id. Both pass the URL, a parameter map
 * and the caller's callback to SignedHttp, which delivers the result.
 */
package com.midenia.choiassociatedpress.history.network;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Article history api.
 */
public class ArticleHistoryApi {

    /**
     * 最近30天推送文章
     *
     * @param lastTime the last time
     * @param callback the callback
     */
    public static void loadPushedArticles(String lastTime, ListCallback<HistoryArticle> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/storage_box/pushed_30d_article");
        Map<String, String> params = new HashMap<>();
        // last_time is passed through unchanged, and rn is always sent as 20.
        params.put("last_time", lastTime);
        params.put("rn", "20");
        SignedHttp.requestList(url, params, callback);
    }

    /**
     * 文章历史详情
     *
     * @param id       the id
     * @param callback the callback
     */
    public static void loadArticleDetail(String id, ResultCallback2<HistoryArticle> callback) {
        // The id is appended to the path as given, so each article has its own URL and the
        // parameter map stays empty.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/storage_box/article/" + id);
        Map<String, String> params = new HashMap<>();
        SignedHttp.requestObject(url, params, callback);
    }

}
