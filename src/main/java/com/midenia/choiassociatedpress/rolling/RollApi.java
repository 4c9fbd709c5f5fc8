/*
 * Static helpers that each build one endpoint URL on the current API host, fill a string-to-string
 * parameter map, and hand both, with the caller's callback, to SignedHttp to perform the request.
 * No state is kept between calls. Paging is driven by the caller passing back a last_time value
 * together with a refresh type. Several requests add the user id read from UserSession when the
 * method runs, so the id in effect at that moment is the one sent.
 */
package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.PraiseResult;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;
import com.midenia.choiassociatedpress.rolling.bean.ArticleDetailBean;
import com.midenia.choiassociatedpress.rolling.bean.DepthBean;
import com.midenia.choiassociatedpress.rolling.bean.HomePageBean;
import com.midenia.choiassociatedpress.rolling.bean.NewsFeedBean;
import com.midenia.choiassociatedpress.rolling.bean.StatsMapBean;
import com.midenia.choiassociatedpress.rolling.bean.StatusBean;
import com.midenia.choiassociatedpress.rolling.bean.StockTopicBean;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;
import com.midenia.choiassociatedpress.rolling.bean.TopicListBean;

import platform.util.NullChecks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RollApi {

    /**
     * Tag for log output; getArticleExplain logs under its own literal tag instead of this one.
     */
    private static final String TAG = RollApi.class.getSimpleName();
    /**
     * 新闻摘要流列表
     */
    public static void getRollList(String category, String refreshType, String lastTime, @NonNull ResultCallback2<NewsFeedBean> listener) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/roll/get_roll_list");
        Map<String, String> params = new HashMap<>();

        params.put("refresh_type", refreshType);
        // rn is the page size asked of the server, fixed at 20 for this feed.
        params.put("rn", "20");
        params.put("category", category);
        // last_time is left out entirely when null or empty, so a first request carries only
        // refresh_type, rn, category and uid.
        if(!TextUtils.isEmpty(lastTime)){
            params.put("last_time", lastTime);
        }
        params.put("uid", UserSession.getUserId());

        SignedHttp.request(url, params, listener);
    }

    public static void getImportantList(@NonNull DataCallback<TimeItemsBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/important/get_list");
        Map<String, String> params = new HashMap<>();

        // Refresh type 0 with no last_time asks for the newest 10 items; getImportantListAfter
        // sends type 1 plus a last_time to page further.
        params.put("refresh_type", "0");
        params.put("rn", "10");
        params.put("uid", UserSession.getUserId());

        SignedHttp.request(url, params, listener);
    }


    public static void getImportantListAfter(String lastTime, @NonNull DataCallback<TimeItemsBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/important/get_list");
        Map<String, String> params = new HashMap<>();

        params.put("refresh_type", "1");
        params.put("rn", "10");
        // Here lastTime is always put into the map, with no empty check.
        params.put("last_time", lastTime);

        params.put("uid", UserSession.getUserId());

        SignedHttp.request(url, params, listener);
    }

    public static void getImportantDetail(String id, @NonNull ResultCallback2<ArticleDetail> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/important/get_detail");
        Map<String, String> params = new HashMap<>();

        params.put("id", id);
        params.put("uid", UserSession.getUserId());

        SignedHttp.request(url, params, listener);
    }

    public static void reportComment(@NonNull String cid, @NonNull String uid, @NonNull int reportType, ActionCallback listener) {
        // Argument checks run before the URL is built, so no request is sent for missing input.
        NullChecks.requireNonNull(cid, uid, reportType);
        NullChecks.requireNonNull(listener);
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/report/comment");
        Map<String, String> params = new HashMap<>();
        params.put("cid", "" + cid);
        params.put("uid", "" + uid);
        params.put("report_type", "" + reportType);
        // Sent through requestAction, which takes the untyped ActionCallback rather than a typed
        // result callback.
        SignedHttp.requestAction(url, params, listener);
    }

    public static void voteComment(@NonNull String cid, @NonNull String uid, @NonNull String type, @NonNull ResultCallback2<PraiseResult> listener) {
        NullChecks.requireNonNull(cid);
        NullChecks.requireNonNull(uid);
        NullChecks.requireNonNull(listener);
        // Only the exact string "praise" selects the zan path; any other value, including null,
        // selects cai. For example, type "tread" posts to /v1/comment/cai.
        String urlLast = TextUtils.equals(type, "praise") ? "/v1/comment/zan" : "/v1/comment/cai";
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, urlLast);
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("uid", uid);
        SignedHttp.request(url, params, listener);
    }

    public static void getTopicTop(String id, ResultCallback2<ArticleDetailBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/special/topic/top");
        Map<String, String> params = new HashMap<>();
        // Only the topic id is sent; no user id is attached.
        params.put("id", id);
        SignedHttp.request(url, params, listener);
    }

    public static void removeComment(@NonNull String comment_id, @NonNull String uid, @NonNull ActionCallback listener) {
        NullChecks.requireNonNull(comment_id, uid);
        NullChecks.requireNonNull(listener);
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/comment/remove");
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        params.put("uid", "" + uid);
        SignedHttp.requestAction(url, params, listener);
    }


    public static void getArticleExplain(@NonNull String id, @NonNull ListCallback<ArticleContentBean> listener) {
        NullChecks.requireNonNull(id);
        NullChecks.requireNonNull(listener);
        Log.i("RollAgent", "getArticleExplain: " + id);
        // The id becomes a path segment, giving /v1/telegraph/<id>/explain, and the parameter map
        // stays empty.
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/telegraph/" + id + "/explain");
        Map<String, String> params = new HashMap<>();
        SignedHttp.request(url, params, listener);
    }


    public static void checkArticleExplain(ResultCallback2<StatusBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/telegraph/check/explain");
        Map<String, String> params = new HashMap<>();
        // No parameters are sent, not even the user id.
        SignedHttp.request(url, params, listener);
    }

    public static void getSpecialTopicTypePage(@NonNull String id, @NonNull String type, @NonNull String lastTime, @NonNull String refresh_Type, ResultCallback2<StockTopicBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/special/topic/type/list");
        Map<String, String> params = new HashMap<>();
        // Any null argument is concatenated into the text "null" rather than rejected, since this
        // method makes no check.
        params.put("id", "" + id);
        params.put("type", "" + type);
        params.put("last_time", "" + lastTime);
        params.put("rn", "15");
        params.put("refresh_Type", "" + refresh_Type);
        SignedHttp.request(url, params, listener);
    }

    public static void getSpecialTopicTypeFeed(@NonNull String id, @NonNull String type, @NonNull String lastTime, @NonNull String refresh_Type, ResultCallback2<TopicListBean> listener) {
        // Same endpoint and parameters as getSpecialTopicTypePage; only the type the response is
        // parsed into differs.
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/special/topic/type/list");
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("type", "" + type);
        params.put("last_time", "" + lastTime);
        params.put("rn", "15");
        params.put("refresh_Type", "" + refresh_Type);
        SignedHttp.request(url, params, listener);
    }

    public static void getTopicList(@NonNull String type, @NonNull String lastTime, @NonNull String refresh_Type, ListCallback<ArticleDetailBean> listener) {
        // Pages 15 items per request and, unlike getMySpecialTopicList, sends no user id.
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/special/topic/list");
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("last_time", "" + lastTime);
        params.put("rn", "15");
        params.put("refresh_Type", "" + refresh_Type);
        SignedHttp.request(url, params, listener);
    }

    public static void getMySpecialTopicList(@NonNull String type, @NonNull String last_time, @NonNull String refresh_Type, ListCallback<ArticleDetailBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/my/special/topic/list");
        Map<String, String> params = new HashMap<>();
        // Pages 10 items per request and sends the current user id.
        params.put("uid", "" + UserSession.getUserId());
        params.put("type", "" + type);
        params.put("last_time", "" + last_time);
        params.put("rn", "10");
        params.put("refresh_Type", "" + refresh_Type);
        SignedHttp.request(url, params, listener);
    }

    //装配深度首页
    public static void getDepthHome(@NonNull final int pid, ResultCallback2<HomePageBean> listener) {
        // pid goes into the path, and last_time and refresh_Type are fixed at 0, so every call
        // asks from the same starting point.
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "v3/depth/home/assembled/" + pid);
        Map<String, String> params = new HashMap<>();
        params.put("last_time", "0");
        params.put("refresh_Type", "0");
        SignedHttp.request(url, params, listener);
    }

    //装配深度子页
    public static void getDepthSubsection(final int pid, final int subsection_id, ResultCallback2<HomePageBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/depth/subsection/assembled/" + pid);
        Map<String, String> params = new HashMap<>();
        params.put("last_time", "0");
        params.put("refresh_Type", "0");
        // The path carries pid, while the query parameter named pid carries subsection_id. For
        // example, pid 3 and subsection 7 give .../assembled/3 with pid=7.
        params.put("pid", "" + subsection_id);
        SignedHttp.request(url, params, listener);
    }


    //获取深度子页的列表
    public static void getDepthList(final int subsection_id, long last_time, final int pageSize, ListCallback<DepthBean> listener) {
        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v3/depth/list/" + subsection_id);
        Map<String, String> params = new HashMap<>();
        params.put("rn", "" + pageSize);
        // last_time is sent as a decimal number and refresh_Type is always 1, so the caller steers
        // paging only through last_time and pageSize.
        params.put("last_time", "" + last_time);
        params.put("refresh_Type", "1");
        SignedHttp.request(url, params, listener);
    }

    public static void getRollInfo(List<String> article_ids, DataCallback<StatsMapBean> listener) {

        Map<String, String> params = new HashMap<>();
        // With a null or empty list the method returns before any request, and the listener is
        // never called.
        if (article_ids == null || article_ids.size() == 0) {
            return;
        }

        String url = UrlBuilder.buildUrl( AppConfig.currentApi3Host, "/v1/roll/info");
        // List.toString yields "[a, b]"; stripping the brackets and then all spaces leaves a
        // comma-joined string. For example, ids 12 and 34 become "12,34". Spaces inside an id are
        // removed too.
        String ids = article_ids.toString();
        ids = ids.substring(1, ids.length() - 1);
        ids = ids.replaceAll(" ", "");
        params.put("articleIds", ids);
        SignedHttp.request(url, params, listener);
    }

}
