/*
 * Static request helpers for the talk section: each method builds an endpoint address from a
 * configured host and a fixed path, fills a fresh parameter map and hands both, with the caller's
 * callback, to SignedHttp. Methods taking a ListCallback go through SignedHttp.getList, and the
 * rest use get, post or delete. Results reach the caller only through the callback, so nothing is
 * returned and no state is kept between calls. Every call uses AppConfig.currentApi3Host except
 * getBlockInfo, which uses AppConfig.kpb3Host.
 */
package com.midenia.choiassociatedpress.talk;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.quotation.bean.StockAccountResponse;
import com.midenia.choiassociatedpress.quotation.bean.SubjectInfo;
import com.midenia.choiassociatedpress.talk.model.ArticleDetail;
import com.midenia.choiassociatedpress.talk.model.ArticleListItem;
import com.midenia.choiassociatedpress.talk.model.CategoryInfo;
import com.midenia.choiassociatedpress.talk.model.PrivilegeColumnList;
import com.midenia.choiassociatedpress.talk.model.PurchasedArticle;
import com.midenia.choiassociatedpress.talk.model.SubjectBrief;
import com.midenia.choiassociatedpress.talk.model.SubjectCard;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import com.midenia.choiassociatedpress.talk.model.SubjectInterestItem;
import com.midenia.choiassociatedpress.talk.model.SubjectRanking;
import com.midenia.choiassociatedpress.talk.model.TalkHomeData;

import java.util.HashMap;
import java.util.Map;

/**
 * 谈股相关的API
 */
public class TalkApi {

    /**
     * 获取用户已订阅的专栏列表
     */
    public static void getPrivilegeColumns(ListCallback<PrivilegeColumnList> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/privilege/my/column");
        Map<String, String> params = new HashMap<>();
        // Both paging values are fixed at "0", so this always asks for the first page of
        // subscribed columns; the caller cannot pass a cursor as it can in getUserArticles.
        params.put("refresh_type", "0");
        params.put("last_time", "0");
        SignedHttp.getList(url, params, callback);
    }

    /**
     * 获取用户已购买的文章列表
     */
    public static void getUserArticles(String refreshType, String lastTime, ListCallback<PurchasedArticle> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/article");
        Map<String, String> params = new HashMap<>();
        // The paging values go in unchanged, so the caller owns the cursor; a null argument is
        // stored in the map as null, not as text.
        params.put("refresh_type", refreshType);
        params.put("last_time", lastTime);
        SignedHttp.getList(url, params, callback);
    }

    public static void followSubject(String id, ResultCallback2<String> callback) {
        // The id is part of the path, not a parameter: id "42" gives /api/subject/follow/42, and a
        // null id puts the text "null" in the path.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, String.format("/api/subject/follow/%s", id));
        Map<String, String> params = new HashMap<>();
        SignedHttp.post(url, params, callback);
    }

    public static void unfollowSubject(String id, ResultCallback2<String> callback) {
        // Same id-in-path scheme as followSubject, but sent to the unFollow path with
        // SignedHttp.delete.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, String.format("/api/subject/unFollow/%s", id));
        Map<String, String> params = new HashMap<>();
        SignedHttp.delete(url, params, callback);
    }


    /**
     * 获取谈股tab首页各个推荐模块数据
     */
    public static void getRecommendedArticles(@NonNull ResultCallback2<TalkHomeData> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/recommend/article");
        Map<String, String> params = new HashMap<>();
        // The whole home payload arrives as one TalkHomeData object, holding the prospect article
        // and the four module lists.
        SignedHttp.get(url, params, callback);
    }

    /**
     * 获取新上市, 还未关注啥的交易
     */
    public static void getNewestUnattendedSubjects(@NonNull ListCallback<SubjectBrief> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/notAttention/newestSubject");
        Map<String, String> params = new HashMap<>();
        SignedHttp.getList(url, params, callback);
    }

    /**
     * 获取关注交易的文章
     */
    public static void getAttendedSubjectArticles(String lastArticleId, @NonNull ListCallback<ArticleDetail> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/attention/subjectArticle");
        Map<String, String> params = new HashMap<>();
        // The argument is sent as last_article_time; concatenating with "" turns a null argument
        // into the text "null" instead of a null entry.
        params.put("last_article_time", lastArticleId + "");
        SignedHttp.getList(url, params, callback);
    }

    /**
     * 免费栏目
     */
    public static void getFreeSubjects(String lastArticleTime, int articleType, @NonNull ListCallback<ArticleListItem> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/attention/freeSubject");
        Map<String, String> params = new HashMap<>();
        // The cursor is sent as last_article_time, and a null cursor becomes the text "null"
        // through the concatenation.
        params.put("last_article_time", lastArticleTime + "");
        SignedHttp.getList(url, params, callback);
    }

    public static void getSubjectInfo(String subjectId,
                                      ListCallback<SubjectCard> callback) {
        // The id goes into the path, so id "7" gives /api/subject/7/subject; the response is
        // parsed as a list of SubjectCard.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, String.format("/api/subject/%s/subject", subjectId));
        Map<String, String> params = new HashMap<>();
        SignedHttp.getList(url, params, callback);
    }

    public static void getSubjectCategories(ListCallback<CategoryInfo> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/category");
        Map<String, String> params = new HashMap<>();
        SignedHttp.getList(url, params, callback);
    }

    public static void getHotAndNewestSubjects(ResultCallback2<SubjectRanking> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/hotAndNewestSubject");
        Map<String, String> params = new HashMap<>();
        SignedHttp.get(url, params, callback);
    }

    public static void getSubjectDetail(String subjectId, ResultCallback2<SubjectDetail> callback) {
        // Plain concatenation gives the same result as String.format elsewhere: "7" gives
        // /api/subject/detail/7. An empty new map is passed as the parameters.
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/detail/" + subjectId);
        SignedHttp.get(url, new HashMap<String, String>(), callback);
    }

    public static void getSubjectInterest(String subjectId, ListCallback<SubjectInterestItem> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/interest");
        Map<String, String> params = new HashMap<>();
        // Unlike the path-based subject calls, this endpoint takes the id as the subjectId query
        // parameter.
        params.put("subjectId", subjectId);
        SignedHttp.getList(url, params, callback);
    }

    public static void getSubjectArticles(String subjectId, String lastArticleTime, int articleId, ListCallback<SubjectDetail.DetailArticle> callback) {
        // The subject id is sent both in the path and as subject_id; articleId is turned into
        // decimal text, so 0 becomes "0".
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, String.format("/api/subject/%s/article", subjectId));
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("last_article_time", lastArticleTime);
        params.put("articleId", "" + articleId);
        SignedHttp.getList(url, params, callback);
    }

    public static void getAttendedNews(String lastArticleId, ResultCallback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/attention/news");
        Map<String, String> params = new HashMap<>();
        // The cursor is passed without conversion, so null stays null in the map; the answer is
        // read as a single Boolean.
        params.put("last_article_time", lastArticleId);
        SignedHttp.get(url, params, callback);
    }

    public static void getSubjectSchema(String subjectId, ListCallback<SubjectInfo> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, String.format("/api/subject/%s/schema", subjectId));
        SignedHttp.getList(url, new HashMap<String, String>(), callback);
    }

    public static void getBlockInfo(String type, ResultCallback2<StockAccountResponse> callback) {
        // The one request sent to AppConfig.kpb3Host; the block type goes in the block parameter
        // and the answer is parsed as StockAccountResponse.
        String url = UrlBuilder.buildUrl(AppConfig.kpb3Host, "/quote/block/info");
        Map<String, String> params = new HashMap<>();
        params.put("block", type);
        SignedHttp.get(url, params, callback);
    }

}
