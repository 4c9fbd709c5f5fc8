/*
 * Static wrappers that report analytics to MobclickAgent from anywhere in the app. Every method
 * ends in one of four agent calls: onEvent for a bare event name, onEventObject for a name plus a
 * parameter map, or onPageStart and onPageEnd for page timing. The named helpers fix the event
 * name and usually one parameter, building a fresh HashMap on each call, so no state is shared
 * between calls. Several helpers report under the same event name and differ only in their
 * parameters, so the parameter values are what tells those reports apart.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    /**
     * 记录一个事件。
     */
    public static void trackEvent(Context context, String eventName) {
        // Goes straight to logEvent with no parameters; trackEvent2, trackPlainEvent and
        // trackPlainEvent2 have exactly the same body.
        logEvent(context, eventName);
    }

    /**
     * 记录带参数的事件。
     */
    public static void trackEventWithParams(Context context, String eventName, Map<String, Object> params) {
        // The map is handed on as given, so a null or empty map reaches onEventObject unchanged.
        trackEventObject(context, eventName, params);
    }

    /**
     * 记录一个事件。
     */
    public static void trackEvent2(Context context, String eventName) {
        logEvent(context, eventName);
    }

    public static void openArticleDetail(Context context) {
        // Uses the same one-entry map helper as most of the single-parameter events below, so each
        // call gets its own map.
        trackEventObject(context, "ArticleDepage", createSingleParamMap("DepageRoute", "SeleArticle"));
    }

    public static void openSearch(Context context) {
        trackEventObject(context, "Search", createSingleParamMap("SearchSource", "Quotes"));
    }

    /**
     * Two keys go into one map, so a single "zhuanlanzhuye" report carries both Sort and Route;
     * openVipColumnHome reports the same event with Route fixed.
     */
    public static void openColumnHome(Context context, String sort, String route) {
        Map<String, Object> params = new HashMap<>();
        params.put("Sort", sort);
        params.put("Route", route);
        trackEventObject(context, "zhuanlanzhuye", params);
    }

    public static void openVipColumnHome(Context context, String sort) {
        Map<String, Object> params = new HashMap<>();
        params.put("Sort", sort);
        params.put("Route", "VIP首页入口");
        trackEventObject(context, "zhuanlanzhuye", params);
    }

    public static void openVipColumnShare(Context context) {
        // "Share" is also sent by openSelectedArticleShare and openShareRoute, and only the
        // ShareRoute value separates the three.
        trackEventObject(context, "Share", createSingleParamMap("ShareRoute", "VIP column sharing"));
    }

    public static void openSelectedArticleShare(Context context) {
        trackEventObject(context, "Share", createSingleParamMap("ShareRoute", "SeleArticle"));
    }

    /**
     * Shared by openQuotesPage and openThemeRecommendPage, which differ only in the fixed Route
     * string they pass in.
     */
    public static void openQuotesRoute(Context context, String routeValue) {
        trackEventObject(context, "geguhangqing", createSingleParamMap("Route", routeValue));
    }

    public static void openQuotesPage(Context context) {
        openQuotesRoute(context, "行情页");
    }

    public static void openThemeRecommendPage(Context context) {
        openQuotesRoute(context, "主题推荐页");
    }

    public static void openTopicDetail(Context context, String routeValue) {
        trackEventObject(context, "huatixiangqing", createSingleParamMap("Route", routeValue));
    }

    public static void openPushNewsPage(Context context, String routeValue) {
        trackEventObject(context, "tuisongxunwen", createSingleParamMap("Route", routeValue));
    }

    /**
     * Sends a bare event with no parameters, unlike openArticleDetail, which reports a different
     * event name with a DepageRoute parameter.
     */
    public static void openArticleDetailPage(Context context) {
        logEvent(context, "wenzhangxiangqingye");
    }

    public static void openFollowPage(Context context, String routeValue) {
        trackEventObject(context, "guanzhu", createSingleParamMap("Route", routeValue));
    }

    public static void openShareRoute(Context context, String shareChannel) {
        trackEventObject(context, "Share", createSingleParamMap("ShareRoute", shareChannel));
    }

    /**
     * "TelegraphDepage" is also sent bare by openTelegraphPage, so the same event name is seen
     * both with and without a Sharingchannel parameter.
     */
    public static void openTelegraphShare(Context context, String channel) {
        trackEventObject(context, "TelegraphDepage", createSingleParamMap("Sharingchannel", channel));
    }

    public static void openTelegraphPage(Context context) {
        logEvent(context, "TelegraphDepage");
    }

    public static void openBanner(Context context, String routeValue) {
        trackEventObject(context, "Banner", createSingleParamMap("Bannerroute", routeValue));
    }

    public static void openSpecialColumnOrder(Context context, String routeValue) {
        trackEventObject(context, "SpecolumnOrder", createSingleParamMap("Route", routeValue));
    }

    public static void openAdvertising(Context context, String routeValue) {
        trackEventObject(context, "Advertising", createSingleParamMap("Route", routeValue));
    }

    public static void openBroker(Context context, String routeValue) {
        trackEventObject(context, "Broker", createSingleParamMap("Route", routeValue));
    }

    public static void openTransactionLogin(Context context, String routeValue) {
        trackEventObject(context, "Transactionlogin", createSingleParamMap("Route", routeValue));
    }

    public static void openSectorDetail(Context context, String routeValue) {
        trackEventObject(context, "bankuaixiangqingye", createSingleParamMap("Route", routeValue));
    }

    public static void openAllSectors(Context context, String routeValue) {
        trackEventObject(context, "quanbubankuaiye", createSingleParamMap("Route", routeValue));
    }

    public static void openSectorFundSelect(Context context, String routeValue) {
        trackEventObject(context, "bankuaijiazixuan", createSingleParamMap("Route", routeValue));
    }

    public static void openSectorInnerButton(Context context, String routeValue) {
        trackEventObject(context, "bankuaineianniu", createSingleParamMap("Route", routeValue));
    }

    public static void openMarketRadar(Context context, String routeValue) {
        trackEventObject(context, "shichangfengxiangbiao", createSingleParamMap("Route", routeValue));
    }

    public static void openFund(Context context, String routeValue) {
        trackEventObject(context, "jijin", createSingleParamMap("Route", routeValue));
    }

    /**
     * 记录广告事件。
     *
     * @param context    上下文
     * @param position   广告位置
     * @param advertId   广告ID
     */
    public static void trackAdClick(Context context, String position, String advertId) {
        // Keys here are lower-case ("position", "advertId"), unlike the capitalised keys used by
        // the route helpers above.
        Map<String, Object> param = new HashMap<>();
        param.put("position", position);
        param.put("advertId", advertId);
        trackEventObject(context, "ad", param);
    }

    /**
     * 记录分享事件。
     *
     * @param context 上下文
     * @param channel 分享渠道
     * @param path    分享路径
     */
    public static void trackShare(Context context, String channel, String path) {
        // Reports "share" in lower case, which is a separate event name from the "Share" sent by
        // the ShareRoute helpers.
        Map<String, Object> param = new HashMap<>();
        param.put("channel", channel);
        param.put("path", path);
        trackEventObject(context, "share", param);
    }

    /**
     * 记录一个无参数的事件。
     *
     * @param context   上下文
     * @param eventName 事件名称
     */
    public static void trackPlainEvent(Context context, String eventName) {
        logEvent(context, eventName);
    }

    /**
     * 记录一个无参数的事件。
     *
     * @param context   上下文
     * @param eventName 事件名称
     */
    public static void trackPlainEvent2(Context context, String eventName) {
        logEvent(context, eventName);
    }

    /**
     * 记录一个带有路径参数的事件。
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param path      路径
     */
    public static void trackPathEvent(Context context, String eventName, String path) {
        // Same body as trackPathEvent2: the caller picks the event name, and the only parameter is
        // "path".
        Map<String, Object> param = new HashMap<>();
        param.put("path", path);
        trackEventObject(context, eventName, param);
    }

    /**
     * 记录一个带有路径参数的事件。
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param path      路径
     */
    public static void trackPathEvent2(Context context, String eventName, String path) {
        Map<String, Object> param = new HashMap<>();
        param.put("path", path);
        trackEventObject(context, eventName, param);
    }

    /**
     * trackNewsArticleView and trackLessonTypeView take the position from the caller; the three
     * click trackers below use the same "position" key but fix its value.
     */
    public static void trackNewsArticleView(Context context, String position) {
        Map<String, Object> param = new HashMap<>();
        param.put("position", position);
        trackEventObject(context, "news_article", param);
    }

    public static void trackLessonTypeView(Context context, String position) {
        Map<String, Object> param = new HashMap<>();
        param.put("position", position);
        trackEventObject(context, "lesson_type", param);
    }

    /**
     * 记录底部FM入口的点击。
     */
    public static void trackBottomFmClick(Context context) {
        // The position value is a fixed string, so each call to this method sends an identical
        // report.
        Map<String, Object> param = new HashMap<>();
        param.put("position", "底部FM");
        trackEventObject(context, "bottom_fm", param);
    }

    /**
     * 记录FM播放。
     */
    public static void trackFmListenClick(Context context) {
        Map<String, Object> param = new HashMap<>();
        param.put("position", "FM播放");
        trackEventObject(context, "fm_listen", param);
    }

    /**
     * 记录全部名家。
     */
    public static void trackAllMingjiaClick(Context context) {
        Map<String, Object> param = new HashMap<>();
        param.put("position", "全部名家");
        trackEventObject(context, "all_mingjia", param);
    }

    /**
     * 记录页面开始，页面名为 pageName + "_" + pageId。
     *
     * @param pageName 页面名称
     * @param pageId   页面ID
     */
    public static void trackPageStart(String pageName, String pageId) {
        // The page name is built by joining with an underscore, so ("article", "42") becomes
        // "article_42"; a null pageId becomes the text "null".
        String fullPageName = pageName + "_" + pageId;
        MobclickAgent.onPageStart(fullPageName);
    }

    /**
     * 记录页面结束
     */
    public static void trackPageEnd(String pageName, String pageId) {
        // Must be called with the same pageName and pageId pair as trackPageStart, because the end
        // is matched to the start only by the joined name.
        String fullPageName = pageName + "_" + pageId;
        MobclickAgent.onPageEnd(fullPageName);
    }

    public static void trackEventObject(Context context, String eventName, Map<String, Object> params) {
        // Shared end point for every event that carries parameters; the map reaches
        // MobclickAgent.onEventObject unchanged.
        MobclickAgent.onEventObject(context, eventName, params);
    }

    public static void logEvent(Context context, String eventName) {
        // Shared end point for every event that has no parameters.
        MobclickAgent.onEvent(context, eventName);
    }

    /**
     * 创建一个只包含一个键值对的 Map。
     */
    private static Map<String, Object> createSingleParamMap(String key, String value) {
        // Returns a new mutable map on each call, so a caller may add more entries without
        // affecting other reports.
        Map<String, Object> param = new HashMap<>();
        param.put(key, value);
        return param;
    }
}
