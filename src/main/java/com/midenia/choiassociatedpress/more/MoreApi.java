/*
 * Wraps the server calls for profile info, feedback, collections, comments, messages, privileges,
 * VIP columns and push settings. Most methods build an absolute URL from a configured host and a
 * path with UrlBuilder, put request fields into a string map and hand both to SignedHttp with the
 * caller's callback. Those methods return at once, and results arrive only through the callback.
 * Three host settings are used: currentApi3Host for most routes, api3Domain for the privilege
 * routes and currentVipHost for the column list. getPushSetting differs: it queries PushRepository
 * on an AsyncTask and parses the JSON answer itself.
 */
package com.midenia.choiassociatedpress.more;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.PushRepository;
import com.midenia.choiassociatedpress.common.push.PushSettings;
import com.midenia.choiassociatedpress.more.bean.AlbumList;
import com.midenia.choiassociatedpress.more.bean.ArticleCommentResponse;
import com.midenia.choiassociatedpress.more.bean.ArticleListResponse;
import com.midenia.choiassociatedpress.more.bean.CommentResponse;
import com.midenia.choiassociatedpress.more.bean.ContactInfo;
import com.midenia.choiassociatedpress.more.bean.CreditResult;
import com.midenia.choiassociatedpress.more.bean.FeedbackRecord;
import com.midenia.choiassociatedpress.more.bean.NoticeResponse;
import com.midenia.choiassociatedpress.more.bean.PrivilegeInfo;
import com.midenia.choiassociatedpress.more.bean.PushResponse;
import com.midenia.choiassociatedpress.more.bean.VipColumnList;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多模块的API
 *
 */
public class MoreApi {

    public static void fetchAboutMe(@NonNull ResultCallback2<ContactInfo> callback) {
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/aboutme/intro"), new HashMap<String, String>(),
                callback);
    }

    public static void submitFeedback(String typeId, String content, String images,
            String contact, @NonNull ResultCallback2<CreditResult> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/feedback");
        // All four fields are put without checks, so null arguments become null values in the map.
        Map<String, String> params = new HashMap<>();
        params.put("contact", contact);
        params.put("images", images);
        params.put("content", content);
        params.put("type_id", typeId);
        SignedHttp.post(url, params, resultCallback);
    }

    public static void fetchFeedbackList(String timestamp, ListCallback<FeedbackRecord> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/feedback");
        HashMap<String, String> params = new HashMap<>();
        // The time field is sent only when a timestamp is given, so a null or empty timestamp
        // sends no time field at all.
        if (!TextUtils.isEmpty(timestamp)) {
            params.put("time", timestamp);
        }
        SignedHttp.get(url, params, callback);
    }

    public static void fetchCollection(@NonNull String refreshType,
            @NonNull String time, @NonNull DataCallback<ArticleListResponse> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host,
                "/v1/collection/get_collection");
        Map<String, String> params = new HashMap<>();
        // The user id comes from the account AccountManager reports rather than from a parameter,
        // so callers cannot ask for another user's collection here.
        params.put("uid", AccountManager.getUserId());
        params.put("refresh_type", refreshType);
        params.put("time", time);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchCommentUsers(String refreshType, String uid,
            String last_id, @NonNull ResultCallback2<ArticleCommentResponse.CommentList> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host,
                "/v1/comment/get_user_list");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("refresh_type", refreshType);
        // Unlike the timestamp in fetchFeedbackList, a null or empty last_id is still put into the
        // map.
        params.put("last_id", last_id);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchMsgCenter(String uid, @NonNull DataCallback<NoticeResponse> resultCallback){
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/msg/center");
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchPrivilegeHome(String uid, @NonNull ResultCallback2<PrivilegeInfo> resultCallback){
        // Both privilege routes use api3Domain instead of currentApi3Host, so they follow that
        // setting whenever the two differ.
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/api/privilege/home");
        Map<String, String> params = new HashMap<>();
        params.put("uid",uid);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchPrivilegeAlbum(@NonNull String id, @NonNull String page, @NonNull ResultCallback2<AlbumList> resultCallback){
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/api/privilege/album");
        Map<String, String> params = new HashMap<>();
        params.put("page",page);
        // Page size is fixed at 10; page is passed through as text and the id argument fills the
        // uid field.
        params.put("per_Page","10");
        params.put("uid", id);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchSysMessages(String refreshType, String time,
            @NonNull DataCallback<PushResponse> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host,
                "/v2/msg/syslist");
        Map<String, String> params = new HashMap<>();
        // fetchSysMessages, fetchCommentReminds and fetchZanReminds send the same fields with the
        // account's uid and differ only in path and result type; last_time carries the caller's
        // time value.
        params.put("uid", AccountManager.getUserId());
        params.put("", "10");
        params.put("refresh_type", refreshType);
        params.put("last_time", time);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchCommentReminds(String refreshType, String time,
                                           @NonNull DataCallback<CommentResponse> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host,
                "/v2/msg/comment_remind_list");
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getUserId());
        params.put("", "10");
        params.put("refresh_type", refreshType);
        params.put("last_time", time);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchZanReminds(String refreshType, String time,
            @NonNull DataCallback<CommentResponse> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host,
                "/v2/msg/zan_remind_list");
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getUserId());
        params.put("", "10");
        params.put("refresh_type", refreshType);
        params.put("last_time", time);
        SignedHttp.get(url, params, resultCallback);
    }

    public static void fetchColumnList(@NonNull
            ResultCallback2<VipColumnList> resultCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost,
                "/featured/v1/column/list");
        // The column list takes no fields, so an empty ArrayMap is passed.
        ArrayMap<String, String> params = new ArrayMap<>();
        SignedHttp.get(url, params, resultCallback);
    }

    /**
     * The user's push switches, read off the main thread from the topic list that the push server
     * keeps (PushRepository.fetchTopics, which asks for the session's user: the uid the callers
     * pass). A failed request or an answer without topics goes to onFailure.
     */
    public static void getPushSetting(String uid, @NonNull final ResultCallback2<PushSettings> callback) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so the callback is invoked on the main thread and may touch views.
        new AsyncTask<Void, Void, PushSettings>() {
            @Override
            protected PushSettings doInBackground(Void... params) {
                try {
                    // fetchTopics returns its answer directly and so runs within this worker
                    // thread; a null answer, a thrown ApiException and malformed JSON all end as a
                    // null result.
                    String answer = new PushRepository().fetchTopics();
                    return answer == null ? null
                            : new PushSettings.PushSettingsParser().parseSettings(new org.json.JSONObject(answer));
                } catch (ApiException | org.json.JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PushSettings settings) {
                // null is the only failure signal, so onFailure carries no reason.
                if (settings == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(settings);
                }
            }
        }.execute();
    }
}
