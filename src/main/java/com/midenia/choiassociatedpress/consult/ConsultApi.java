/*
 * Static helpers that turn app actions into HTTP requests for articles, comments, contentions,
 * timelines and video albums. Each method joins a host from AppConfig with a fixed path through
 * UrlBuilder, fills a fresh string parameter map, and hands the URL, the map and the caller's
 * callback to SignedHttp. The callback's generic type names the model the caller expects back. The
 * user id and name come from UserSession at call time. No state is shared between calls and no
 * call order is required, although paging methods expect the caller to pass back cursors such as
 * last times or max ids taken from earlier responses.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.account.logical.DeviceInfoCollector;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.model.AdBanner;
import com.midenia.choiassociatedpress.consult.model.AlbumHome;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.ArticleListResponse;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.model.CommentCount;
import com.midenia.choiassociatedpress.consult.model.ConsultHomeData;
import com.midenia.choiassociatedpress.consult.model.ConsultList;
import com.midenia.choiassociatedpress.consult.model.CreditsResponse;
import com.midenia.choiassociatedpress.consult.model.FreeVideo;
import com.midenia.choiassociatedpress.consult.model.StockUpSchedule;
import com.midenia.choiassociatedpress.consult.model.VideoAlbumDetail;
import com.midenia.choiassociatedpress.consult.model.VideoPlayDetail;
import com.midenia.choiassociatedpress.famous.album.Album;
import com.midenia.choiassociatedpress.famous.album.AlbumDetailResult;
import com.midenia.choiassociatedpress.famous.album.AlbumHomeData;
import com.midenia.choiassociatedpress.famous.album.Topic;
import com.midenia.choiassociatedpress.famous.album.Video;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.util.NullChecks;

/**
 * No instance state is kept: each method is static and builds its own map, so concurrent or
 * repeated calls do not affect one another.
 */
public class ConsultApi {
    private static final String TAG = ConsultApi.class.getSimpleName();

    /**
     * Requests the exclusive column list with an empty parameter map, so the URL and the signing
     * alone identify the request.
     */
    public static void getExclusiveColumnList(@NonNull RequestCallback callback) {
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/exclusive/column_list"),
                new HashMap<String, String>(), callback);
    }

    /**
     * Differs from the previous method only in the version segment of the path; both take the same
     * untyped callback.
     */
    public static void getExclusiveColumnListV3(@NonNull RequestCallback callback) {
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v3/exclusive/column_list"),
                new HashMap<String, String>(), callback);
    }

    /**
     * Requests the top theme banners with no parameters; the ListCallback of AdBanner expects a
     * list rather than a single object.
     */
    public static void getThemeTop(ListCallback<AdBanner> listCallback) {
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v3/focus/get_theme_top"),
                new HashMap<String, String>(), listCallback);
    }

    /**
     * Pages through contentions; refreshType is passed through unchanged, so its meaning is set by
     * the caller and the server.
     */
    public static void getContentionList(String refreshType, String lastTime, ResultCallback2<ColumnFeed> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/contention/get_list");
        Map<String, String> map = new HashMap<String, String>();
        map.put("refresh_type", refreshType);
        // Page size is fixed at ten items; callers cannot change it.
        map.put("rn", "10");
        // TextUtils.isEmpty is true for both null and "", so a first-page call with lastTime null
        // sends only refresh_type and rn, while lastTime "1690000000" adds last_time.
        if (!TextUtils.isEmpty(lastTime)) {
            map.put("last_time", lastTime);
        }
        SignedHttp.get(url, map, callback);
    }

    /**
     * Same paging scheme as the contention list, plus the sticky flag and the current user id.
     */
    public static void getThemesList(String refreshType, String lastTime, String lastIsStickies, ResultCallback2<ConsultList> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/themes/get_list");
        Map<String, String> map = new HashMap<String, String>();
        map.put("refresh_type", refreshType);
        map.put("rn", "10");
        // last_is_stickies is put even when null, unlike last_time, which is skipped when empty.
        map.put("last_is_stickies", lastIsStickies);
        if (!TextUtils.isEmpty(lastTime)) {
            map.put("last_time", lastTime);
        }
        // The user id is read from UserSession on every call, so a login change applies to the
        // next page request.
        map.put("uid", UserSession.getUserId());
        SignedHttp.get(url, map, callback);
    }

    /**
     * Unlike the list methods above, this sends no rn and no refresh_type, so the page size is
     * left to the server.
     */
    public static void getColumnArticleList(String columnId, String lastTime, String lastIsStickies, ResultCallback2<ArticleListResponse> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/exclusive/column_article_list");
        Map<String, String> map = new HashMap<String, String>();
        map.put("column_id", columnId);
        // last_time is put without an emptiness check, so a null or empty value is still handed to
        // SignedHttp as a key.
        map.put("last_time", lastTime);
        map.put("last_is_stickies", lastIsStickies);
        map.put("uid", UserSession.getUserId());
        SignedHttp.get(url, map, callback);
    }

    /**
     * Pages through an article's comments by id cursor rather than by time.
     */
    public static void getCommentList(int rn, String articleId, String maxId, @NonNull RequestCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/comment/get_list?");
        Map<String, String> map = new HashMap<String, String>();
        // The int page size is turned into text by concatenation, e.g. rn 20 becomes "20".
        map.put("rn", "" + rn);
        map.put("articleid", articleId);
        // An empty or null maxId means a fresh load: refresh_type "0" and no maxid. A non-empty
        // maxId such as "5031" sends refresh_type "1" with maxid "5031" to fetch the next older
        // page.
        if (TextUtils.isEmpty(maxId)) {
            map.put("refresh_type", "0");
        } else {
            map.put("refresh_type", "1");
            map.put("maxid", maxId);
        }
        SignedHttp.get(url, map, callback);
    }

    /**
     * Same endpoint and cursor rule as getCommentList, but it sends ctype instead of rn, so the
     * page size is chosen by the server.
     */
    public static void getArticleCommentList(String articleId, String ctype, String maxId, @NonNull RequestCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/comment/get_list?");
        Map<String, String> map = new HashMap<String, String>();
        map.put("articleid", articleId);
        map.put("ctype", ctype);
        if (TextUtils.isEmpty(maxId)) {
            map.put("refresh_type", "0");
        } else {
            map.put("refresh_type", "1");
            map.put("maxid", maxId);
        }
        SignedHttp.get(url, map, callback);
    }

    /**
     * Lets one caller serve both album comments and article comments through the same endpoint and
     * paging rule.
     */
    public static void getCommentListByArticleOrAlbum(String albumId, String articleId, String ctype, String maxId, @NonNull RequestCallback callback) {

        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/comment/get_list?");
        Map<String, String> map = new HashMap<String, String>();
        // A blank albumId selects the article form, sending articleid and ctype. Any other albumId
        // sends only albumId, and the given articleId and ctype are not sent.
        if (StringUtils2.isBlank(albumId)) {
            map.put("articleid", articleId);
            map.put("ctype", ctype);
        } else {
            map.put("albumId", albumId);

        }
        // Same cursor rule as the other comment lists: empty maxId gives refresh_type "0",
        // otherwise "1" plus maxid.
        if (TextUtils.isEmpty(maxId)) {
            map.put("refresh_type", "0");
        } else {
            map.put("refresh_type", "1");
            map.put("maxid", maxId);
        }
        SignedHttp.get(url, map, callback);
    }

    /**
     * Fetches the replies under one comment, identified by id within articleId, and pages them
     * with the same maxId cursor scheme.
     */
    public static void getCommentReplies(String id, String articleId, String maxId, String uid,
                                         String ctype, @NonNull RequestCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/comment/replys");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("articleid", articleId);
        // uid is taken from the caller here rather than from UserSession, so the caller decides
        // whose view of the replies is requested.
        map.put("uid", uid);
        map.put("ctype", ctype);
        if (TextUtils.isEmpty(maxId)) {
            map.put("refresh_type", "0");
        } else {
            map.put("refresh_type", "1");
            map.put("maxid", maxId);
        }
        SignedHttp.get(url, map, callback);
    }

    /**
     * Posts a new comment or a reply. replyCid and replyUid identify the comment being answered
     * and are put even when null.
     */
    public static void createComment(String articleId, String content, String checkValue, String replyCid,
                                     String replyUid, String ctype, @NonNull ResultCallback2<Comment> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleid", articleId);
        params.put("content", content);
        params.put("reply_cid", replyCid);
        params.put("reply_uid", replyUid);
        params.put("ctype", ctype);
        // The user id and name are attached only when UserSession reports a login, so a guest
        // comment carries neither key.
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getUserId());
            params.put("username", UserSession.getUsername());
        }
        // extra starts empty so the request still has the key if building the device payload
        // fails.
        String extra = "";
        // The order matters: device details go into the JSON object first, then the action code
        // from comparing content with checkValue is added, and only then is the object encoded, so
        // the encoded string holds both parts.
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
            deviceInfoCollector.collectDeviceInfo(jsonObject);
            int actionCode = deviceInfoCollector.compareValues(content, checkValue);
            deviceInfoCollector.addInputAction(jsonObject, actionCode);

            // encodeRequest is the last step in the try block. extra therefore holds either the
            // full encoded payload or, if any earlier step throws, the initial empty string.
            extra = deviceInfoCollector.encodeRequest(jsonObject);
        } catch (Exception e) { }
        // Because the exception is swallowed, the comment is still posted when collection fails;
        // it is sent with an empty extra value and the callback is not told of the failure.
        params.put("extra", extra);
        SignedHttp.post(url, params, callback);
    }

    /**
     * Adds the article to the current user's collection using a GET request; the reply is expected
     * as a CreditsBean.
     */
    public static void addCollection(String articleId, boolean isMsg, @NonNull ResultCallback2<CreditsBean> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/collection/add_collection");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserSession.getUserId());
        map.put("article_id", articleId);
        // The boolean is sent as the literal text "true" or "false".
        map.put("is_msg", isMsg ? "true" : "false");
        SignedHttp.get(url, map, callback);
    }

    /**
     * Likes an article as the current user. The article id goes under the key id, and the reply is
     * read through a DataCallback of CreditsResponse.
     */
    public static void likeArticle(String articleId, @NonNull DataCallback<CreditsResponse> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/favourite/up");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserSession.getUserId());
        map.put("id", articleId);
        SignedHttp.get(url, map, callback);
    }

    /**
     * Mirrors addCollection with the same three parameters on the delete path, but it takes an
     * untyped RequestCallback, so no model is expected back.
     */
    public static void removeCollection(String articleId, boolean isMsg, @NonNull RequestCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/collection/delete_collection");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserSession.getUserId());
        map.put("article_id", articleId);
        map.put("is_msg", isMsg ? "true" : "false");
        SignedHttp.get(url, map, callback);
    }

    /**
     * Only id and uid are put into the request map; the wildcard callback lets callers pass any
     * ArticleDetail subtype.
     */
    public static void getMorningPost(int count, String id, String uid, int fullText, @NonNull ResultCallback2<? extends ArticleDetail> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("uid", uid);
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/information/get_morning_post"), map, callback);
    }


    /**
     * Fetches one monitor item by id for the given user; the caller supplies uid rather than
     * UserSession.
     */
    public static void getMonitorInfo(String id, String uid, @NonNull ResultCallback2<ArticleDetail> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("uid", uid);
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/monitor/get_one_info"), map, callback);
    }

    /**
     * 根据id号拉取板块数据
     *
     * @param refreshType 刷新方式
     * @param lastAid     上次拉取数据的最后一次id
     */
    public static void getPlateId(String id, int refreshType, String lastAid, @NonNull ResultCallback2<ConsultHomeData> callback) {

        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "v2/themes/get_plate_id");

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The int refresh type becomes text by concatenation, e.g. 1 becomes "1". last_aid is sent
        // as given, even when null.
        map.put("refresh_type", refreshType + "");
        map.put("last_aid", lastAid);

        SignedHttp.get(url, map, callback);
    }

    /**
     * 按时间区间、板块代码和个股代码搜索每日行情
     */
    public static void searchMarketDaily(String startTime, String endTime, String plateCode, String stockCode, @NonNull ResultCallback2<StockUpSchedule> callback) {
        // Each of the four filters is put unconditionally, so empty filters reach SignedHttp as
        // keys with empty or null values.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/market_daily/search");

        Map<String, String> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("plate_code", plateCode);
        map.put("stock_code", stockCode);

        SignedHttp.get(url, map, callback);
    }

    /**
     * 删除爆料信息
     */

    public static void deleteContention(int id, @NonNull ActionCallback callback) {
        // Deletes a contention through a POST request; ActionCallback takes no result model.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/contention/delete");
        Map<String, String> map = new HashMap<String, String>();
        // The int id is sent as decimal text, e.g. 42 becomes "42".
        map.put("id", "" + id);
        SignedHttp.post(url, map, callback);
    }

    /**
     * 举报爆料信息
     */
    public static void reportContention(int id, @NonNull ActionCallback callback) {
        // Reports a contention. Unlike delete, the current user's id is sent with it so the report
        // is tied to that user.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/contention/report");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + id);
        map.put("uid", UserSession.getUserId());
        SignedHttp.post(url, map, callback);
    }

    /**
     * 上传图片
     */
    public static void uploadContentionImage(@NonNull String filePath, @NonNull ResultCallback2<UrlInfo> callback) {
        // Both arguments are checked with NullChecks before any URL or file object is built, so a
        // null fails here instead of inside SignedHttp.
        NullChecks.requireNonNull(filePath);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/upload");
        Map<String, String> params = new HashMap<String, String>();
        // The type value tags the upload for the contention feature on the shared /v1/upload
        // endpoint.
        params.put("type", "contention");
        Map<String, File> files = new HashMap<String, File>();
        // The file goes under the multipart field name "file"; the path is wrapped in a File
        // without checking that it exists.
        files.put("file", new File(filePath));
        SignedHttp.upload(url, params, files, callback);
    }

    /**
     * 发布新爆料
     */
    public static void createContention(@NonNull String uid, @NonNull String content, @NonNull String zmImgs, @NonNull ActionCallback callback) {
        // Publishes a contention. zmImgs is sent as a single string, so callers must join image
        // references themselves, for example the UrlInfo values returned by uploadContentionImage.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/contention/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("content", content);
        params.put("zm_imgs", zmImgs);
        SignedHttp.post(url, params, callback);
    }

    /**
     * 删除回复
     */
    public static void removeComment(@NonNull String commentId, @NonNull String uid, @NonNull ResultCallback2<CommentCount> callback) {
        // Both ids are checked in one NullChecks call and the callback in a second, before the
        // request is built.
        NullChecks.requireNonNull(commentId, uid);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/remove");
        Map<String, String> params = new HashMap<String, String>();
        // After the null checks, the empty-string concatenation leaves the values unchanged.
        params.put("comment_id", ("" + commentId));
        params.put("uid", "" + uid);
        SignedHttp.post(url, params, callback);
    }


    /**
     * 根据时间线id和日期获取详情
     */
    public static void getTimeAxisInfo(String id, String date, ResultCallback2<ArticleDetail> callback) {
        // Fetches one timeline item using both id and date; both are put even when null.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "v2/time_axis/get_info_by_id");
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        params.put("id", id);
        SignedHttp.get(url, params, callback);

    }

    /**
     * 【根据日期】 当天的时间线列表
     */
    public static void getTimeAxisByDay(String date, ListCallback<TimelineItem> listCallback) {
        // The timeline list calls use AppConfig.api3Domain as the host, while the other article
        // calls use currentApi3Host.
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "v2/time_axis/get_list_by_day");
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        SignedHttp.get(url, params, listCallback);

    }

    /**
     * Same as the per-day list on the month path; the caller's date string is passed through
     * unchanged.
     */
    public static void getTimeAxisByMonth(String date, ListCallback<TimelineItem> listCallback) {
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "v2/time_axis/get_list_by_month");
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        SignedHttp.get(url, params, listCallback);
    }

    /**
     * 【根据之后的时间】
     */
    public static void getTimeAxisByAfter(ListCallback<TimelineItem> listCallback) {
        // Requests timeline items after the current point with no parameters, on the same
        // api3Domain host as the day and month lists.
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.api3Domain, "v2/time_axis/get_list_by_after"),
                new HashMap<String, String>(), listCallback);
    }

    /**
     * 获取大v主播列表
     */
    public static void getMasterColumnistList(String page, ResultCallback2<AlbumHome> callback) {
        // Expert anchor lists come from the video host, which is paged by page number rather than
        // by time cursor.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/homelist");
        Map<String, String> map = new HashMap<>();

        map.put("page", page);
        // The page size is fixed at twenty, and the key is spelled per_Page in every video-host
        // call.
        map.put("per_Page", "20");
        // Logs the user id at debug level before sending it, using its own tag rather than TAG.
        Log.d("masterDetail", "getMasterColumnistList uid=" + UserSession.getUserId());
        map.put("uid", UserSession.getUserId());

        SignedHttp.get(url, map, callback);
    }

    /**
     * The expert home is keyed only by type; no user id or paging values are sent.
     */
    public static void getExpertHome(String type, ResultCallback2<AlbumHomeData> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "v2/album/expert/home");

        Map<String, String> map = new HashMap<>();
        map.put("type", type);

        SignedHttp.get(url, map, callback);

    }

    /**
     * 获取专辑列表
     */
    public static void getAlbumList(String lastTime, String type, ListCallback<Album> listCallback) {
        // Album lists use a time cursor with ten items per page; lastTime is put even when null.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "v2/album/list");

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("lastTime", lastTime);
        map.put("rn", "10");

        SignedHttp.get(url, map, listCallback);
    }


    /**
     * 获取专辑视频列表
     */
    public static void getAlbumVideos(String albumId, String page, ResultCallback2<AlbumDetailResult> callback) {
        // The album id is placed in the URL path, so it must already be safe to use in a URL.
        // Paging uses page and a fixed twenty per page.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/" + albumId + "/videos");
        Map<String, String> map = new HashMap<>();

        map.put("page", page);
        map.put("per_Page", "20");
        map.put("uid", UserSession.getUserId());


        SignedHttp.get(url, map, callback);
    }

    /**
     * 获取专辑视频列表 分页
     */
    public static void getAlbumVideoPage(String albumId, String page, ResultCallback2<VideoAlbumDetail> callback) {
        // Sends the same URL and parameters as getAlbumVideos; the two differ only in the callback
        // model, AlbumDetailResult there and VideoAlbumDetail here.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/" + albumId + "/videos");
        Map<String, String> map = new HashMap<>();

        map.put("page", page);
        map.put("per_Page", "20");
        map.put("uid", UserSession.getUserId());


        SignedHttp.get(url, map, callback);
    }

    /**
     * 获取视频详情
     */
    public static void getVideoInfo(String videoId, String isExperience, ResultCallback2<VideoPlayDetail> callback) {

        // The video id goes into the path. isExperience and the current user id travel as
        // parameters and are put even when null.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/videoinfo/" + videoId);
        Map<String, String> map = new HashMap<>();

        map.put("uid", UserSession.getUserId());
        map.put("isExperience", isExperience);

        SignedHttp.get(url, map, callback);
    }

    /**
     * 获取免费视频
     */
    public static void getFreeVideoId(String albumId, ResultCallback2<FreeVideo> callback) {
        // Asks for an album's free video id with no parameters; only the album id in the path
        // varies.
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/" + albumId
                + "/freeVideoId"), new HashMap<String, String>(), callback);
    }

    /**
     * 点赞一个视频
     */
    public static void likeVideo(@NonNull String videoId, @NonNull ResultCallback2<CreditsBean> callback) {
        // Liking a video is a POST to the favourt_up path, and the callback receives a
        // CreditsBean.
        NullChecks.requireNonNull(videoId);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/video/" + videoId + "/favourt_up");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getUserId());
        SignedHttp.post(url, params, callback);
    }

    /**
     * 取消点赞视频
     */

    public static void unlikeVideo(@NonNull String videoId, @NonNull ActionCallback callback) {
        NullChecks.requireNonNull(videoId);
        NullChecks.requireNonNull(callback);
        // Unliking uses a separate favourt_down path and an HTTP DELETE, with the same uid
        // parameter.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/video/" + videoId + "/favourt_down");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getUserId());
        SignedHttp.delete(url, params, callback);

    }

    /**
     * 收藏一个视频
     */
    public static void addVideoCollection(@NonNull String videoId, @NonNull ResultCallback2<CreditsBean> callback) {
        NullChecks.requireNonNull(videoId);
        NullChecks.requireNonNull(callback);
        // Adding a video to the collection is a POST to the video's collection path.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "v1/collection/video/" + videoId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getUserId());
        SignedHttp.post(url, params, callback);
    }

    /**
     * 删除收藏一个视频
     */
    public static void removeVideoCollection(@NonNull String videoId, @NonNull ActionCallback callback) {

        NullChecks.requireNonNull(videoId);
        NullChecks.requireNonNull(callback);
        // Removal uses the same URL as addVideoCollection, so only the HTTP DELETE method tells
        // the two apart.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "v1/collection/video/" + videoId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getUserId());
        SignedHttp.delete(url, params, callback);
    }


    /**
     * 获取视频推荐列表
     */
    public static void getRecommendVideos(String albumId, String page, ListCallback<Video> listCallback) {
        // Recommended videos for an album use the same page and twenty-per-page scheme as the
        // album video list, plus the current user id.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "api/vod/albums/" + albumId + "/recommend_videos");
        Map<String, String> map = new HashMap<>();

        map.put("uid", UserSession.getUserId());
        map.put("page", page);
        map.put("per_Page", "20");

        SignedHttp.get(url, map, listCallback);

    }

    /**
     * 获取单个大V主播主页
     */

    public static void getExpertAlbums(String expertId, String lastTime, ResultCallback2<Topic> callback) {
        // The expert id appears both in the path and as the expertId parameter; lastTime pages
        // through the albums twenty at a time.
        String url = UrlBuilder.buildUrl(AppConfig.vodHost, "v2/album/expert/" + expertId);

        Map<String, String> map = new HashMap<>();
        map.put("expertId", expertId);
        map.put("lastTime", lastTime);
        map.put("rn", "20");

        SignedHttp.get(url, map, callback);
    }

    /**
     * 确定，发送评论
     */
    public static void createCommentWithExtra(String articleId, String content, String checkValue, String replyCid,
                                              String replyUid, String ctype, @NonNull ResultCallback2<CommentDetailBean> callback) {
        // Builds the same comment request as createComment, including the device payload in extra,
        // but expects a CommentDetailBean back.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleid", articleId);
        params.put("content", content);
        params.put("reply_cid", replyCid);
        params.put("reply_uid", replyUid);
        params.put("ctype", ctype);
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getUserId());
            params.put("username", UserSession.getUsername());
        }
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
            deviceInfoCollector.collectDeviceInfo(jsonObject);
            int actionCode = deviceInfoCollector.compareValues(content, checkValue);
            deviceInfoCollector.addInputAction(jsonObject, actionCode);

            extra = deviceInfoCollector.encodeRequest(jsonObject);
        } catch (Exception e) {
        }
        params.put("extra", extra);
        SignedHttp.post(url, params, callback);
    }

    /**
     * Same request again, expecting a CommentItemBean; the three methods differ only in the
     * callback's model type.
     */
    public static void createCommentWithExtraResult(String articleId, String content, String checkValue, String replyCid,
                                                    String replyUid, String ctype, @NonNull ResultCallback2<CommentItemBean> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleid", articleId);
        params.put("content", content);
        params.put("reply_cid", replyCid);
        params.put("reply_uid", replyUid);
        params.put("ctype", ctype);
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getUserId());
            params.put("username", UserSession.getUsername());
        }
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
            deviceInfoCollector.collectDeviceInfo(jsonObject);
            int actionCode = deviceInfoCollector.compareValues(content, checkValue);
            deviceInfoCollector.addInputAction(jsonObject, actionCode);

            extra = deviceInfoCollector.encodeRequest(jsonObject);
        } catch (Exception e) {
        }
        params.put("extra", extra);
        SignedHttp.post(url, params, callback);
    }

    //确定，发送评论
    public static void createCommentIfValid(String articleId, String content, String ctype, String checkValue, String replyCid, String replyUid, ResultCallback2<CommentItemBean> callback) {
        // A null articleId or ctype returns at once without any request, and the callback is never
        // invoked, so a caller waiting on it gets no reply. Other arguments are not checked.
        if (articleId == null || ctype == null) {
            return;
        }
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleid", articleId);
        params.put("ctype", ctype);
        params.put("content", content);
        params.put("reply_cid", replyCid);
        params.put("reply_uid", replyUid);
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getUserId());
            params.put("username", UserSession.getUsername());
        }
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
            deviceInfoCollector.collectDeviceInfo(jsonObject);
            int actionCode = deviceInfoCollector.compareValues(content, checkValue);
            deviceInfoCollector.addInputAction(jsonObject, actionCode);

            extra = deviceInfoCollector.encodeRequest(jsonObject);
        } catch (Exception e) {
        }
        params.put("extra", extra);
        SignedHttp.post(url, params, callback);
    }

    //确定，发送评论
    public static void createCommentIfValidResult(String articleId, String content, String ctype, String checkValue, String replyCid, String replyUid, ResultCallback2<CommentDetailBean> callback) {
        // Same early return as createCommentIfValid. Past this guard, the request matches it
        // exactly, with a CommentDetailBean callback.
        if (articleId == null || ctype == null) {
            return;
        }
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/comment/create");
        Map<String, String> params = new HashMap<String, String>();
        params.put("articleid", articleId);
        params.put("ctype", ctype);
        params.put("content", content);
        params.put("reply_cid", replyCid);
        params.put("reply_uid", replyUid);
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getUserId());
            params.put("username", UserSession.getUsername());
        }
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
            deviceInfoCollector.collectDeviceInfo(jsonObject);
            int actionCode = deviceInfoCollector.compareValues(content, checkValue);
            deviceInfoCollector.addInputAction(jsonObject, actionCode);

            extra = deviceInfoCollector.encodeRequest(jsonObject);
        } catch (Exception e) {
        }
        params.put("extra", extra);
        SignedHttp.post(url, params, callback);
    }

    public static void getArticleDetail(String path, ResultCallback2<CreditsBean> callback) {

        // The caller supplies the whole path, and no parameters are added, so any query values
        // must already be part of the path.
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, path),
                new HashMap<String, String>(), callback);
    }

    //上报快讯读取状态
    public static void reportTelegraphRead(int articleId, Context context, ResultCallback2<String> callback) {
        // The read report goes to the push host as a JSON body, not as signed form parameters like
        // the other calls.
        String url = UrlBuilder.buildUrl(AppConfig.apnsHost, "/record-telegraph-explain");

        // The push token from CommonUtils serves as the device id in the report.
        String uuid = CommonUtils.getPushToken(context);
        // Uses org.json.JSONObject by its full name because the fastjson JSONObject is imported
        // under the same simple name.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        String brand = DeviceUtils.getDeviceManufacturer();
        // The manufacturer is matched case-sensitively with equals against two exact names, which
        // map to lower-case tags. Any other value, including a name that differs only in case,
        // becomes "others".
        String os = "HUAWEI".equals(brand) ? "huawei" :
                "Xiaomi".equals(brand) ? "xiaomi" : "others";
        // The three puts must succeed before postBody runs, so the body always contains os,
        // deviceId and articleId.
        try {
            jsonObject.put("os", os);
            jsonObject.put("deviceId", uuid);
            jsonObject.put("articleId", articleId);
            Logger2.logError("upTelegraphReadState url=" + url);
            // The object is serialized with toString and posted as the raw request body.
            SignedHttp.postBody(url, jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
