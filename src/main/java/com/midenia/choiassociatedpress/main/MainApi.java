/*
 * Wraps the app's server endpoints as static calls. Each method builds a URL from a configured
 * host plus a path, fills a string parameter map, and hands both, with a callback, to
 * SignedHttp.get or SignedHttp.post. Every endpoint uses currentApi3Host except the version check,
 * which uses shortLinkHost. The class holds no state of its own, and results reach callers only
 * through their callbacks. The exceptions are loadCommonConfig, reportLocationClick and
 * recordRollShare, which supply their own callbacks; recordRollShare writes the parsed count into
 * the application's rollShareMap and posts a LabelCount event on the default EventBus.
 */
package com.midenia.choiassociatedpress.main;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.AdCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.net.callback.StringCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;
import com.midenia.choiassociatedpress.main.bean.HomeConfig;
import com.midenia.choiassociatedpress.rolling.SloganCache;
import com.midenia.choiassociatedpress.rolling.data.LabelCount;
import com.midenia.choiassociatedpress.update.UpdateInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MainApi {

    public static void getRedDot(long groupLastTime, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/remind/reddot");
        Map<String, String> params = new HashMap<String, String>();
        // The timestamp becomes a string by concatenation, so 1700000000000L is sent as
        // "1700000000000"; uid is read from the current UserSession at call time.
        params.put("time", groupLastTime + "");
        params.put("uid", UserSession.getUserId());
        SignedHttp.get(url, params, callback);
    }

    public static void getBootAd(Map<String, String> params, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/boot/ad");
        SignedHttp.get(url, params, callback);
    }

    public static void getShareImage(@NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/roll/share/image");
        // Endpoints with no query parameters still pass a fresh empty map to SignedHttp rather
        // than null.
        SignedHttp.get(url, new HashMap<>(), callback);
    }

    public static void getVideoPaths(ListCallback<String> callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/base/video/paths");
        SignedHttp.get(url, new HashMap<>(), callback);
    }

    public static void getAdToTime(Map<String, String> params, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/adtotime");
        SignedHttp.get(url, params, callback);
    }

    public static void getMobileCss(@NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/mobilecss");
        // Unlike most getters here, this request goes out as a POST with an empty parameter map.
        SignedHttp.post(url, new HashMap<>(), callback);
    }

    public static void getVersion(String channel, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.shortLinkHost, "/v1/version");
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "android");
        // A null channel falls back to the fixed value "15"; any other string, including an empty
        // one, is sent unchanged.
        params.put("channel", channel == null ? "15" : channel);
        SignedHttp.get(url, params, callback);
    }

    public static void loadCommonConfig() {
        // Without a caller cache, an anonymous SloganCache that overrides nothing is used, so its
        // inherited getCodeSign and saveSlogan decide what is sent and where the result goes.
        SloganCache cache = new SloganCache() {
        };
        loadCommonConfig(cache);
    }

    public static void loadCommonConfig(final SloganCache cache) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/base/common_config");
        Map<String, String> params = new HashMap<String, String>();
        // The cache's current code_sign goes out with the request, and on success the returned
        // HomeConfig is handed back to the same cache through saveSlogan.
        params.put("code_sign", cache.getCodeSign());
        SignedHttp.get(url, params, new ResultCallback2<HomeConfig>() {
            @Override
            public void onSuccess(@NonNull HomeConfig result) {
                cache.saveSlogan(result);
            }
        });
    }

    public static void getAdJump(Map<String, String> params, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/adjump");
        SignedHttp.get(url, params, callback);
    }

    public static void getAdRedirect(String adId, String fid, String app,
                                     @NonNull RequestCallback callback) {
        // All three ids are placed straight into the path; for example adId "7", app "x" and fid
        // "9" give "/v1/adjump/7//android/x/9/0".
        String path = "/v1/adjump/" + adId +  "//android/" + app + "/" + fid + "/0";
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.get(url, new HashMap<String, String>(), callback);
    }

    public static void reportAdClick(String fid, final AdCallback callback) {
        // The query string is part of the path before UrlBuilder sees it, so fid "5" yields
        // "/v1/ad/click/5?os=android" while the parameter map stays empty.
        String path = String.format("/v1/ad/click/%s?os=android", fid);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.post(url, new HashMap<String, String>(), callback);
    }

    public static void reportAdShow(String adId1, String adId2, final AdCallback callback) {
        // The second id comes first in the path: adId1 "a" and adId2 "b" give
        // "/v1/ad/show/b/a?os=android".
        String path = String.format("/v1/ad/show/%s?os=android", adId2 + "/" + adId1);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.post(url, new HashMap<>(), callback);
    }

    public static void viewCoupons(String couponIds, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/coupon/view");
        Map<String, String> params = new HashMap<String, String>();
        // couponIds is passed as one string value; the three coupon calls differ only in the last
        // path segment.
        params.put("couponIds", couponIds);
        SignedHttp.post(url, params, callback);
    }

    public static void ignoreCoupons(String couponIds, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/coupon/ignore");
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponIds", couponIds);
        SignedHttp.post(url, params, callback);
    }

    public static void receiveCoupons(String couponIds, @NonNull RequestCallback callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/coupon/receive");
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponIds", couponIds);
        SignedHttp.post(url, params, callback);
    }

    //Product
    public static void getProductExperience(String id, RequestCallback callback) {
        // The same "/v1/product/{id}/experience" path is read by GET here and reported to by POST
        // in reportProductExperience.
        String path = String.format("/v1/product/%s/experience", id);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.get(url, new HashMap<String, String>(), callback);
    }

    public static void reportProductExperience(String fid, ActionCallback callback) {
        String path = String.format("/v1/product/%s/experience", fid);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.post(url, new HashMap<String, String>(), callback);
    }

    /**
     * 获取已关注专题的id列表
     */
    public static void getSubscribedSubjectIds(DataCallback<IdsResponse> callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/api/subject/attention/subject/ids");
        SignedHttp.get(url, new HashMap<String, String>(), callback);
    }

    public static void checkUpdate(Map<String, String> params, @NonNull ResultCallback2<UpdateInfo> callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/check/update");
        SignedHttp.get(url, params, callback);
    }

    //Location
    private static void postLocationClick(String code, ActionCallback callback) {
        // Only reportLocationClick calls this helper; the code is formatted into the path, so
        // "abc" gives "/click/location/abc".
        String path = String.format("/click/location/%s", code);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.post(url, new HashMap<String, String>(), callback);
    }

    public static void reportLocationClick(String code) {
        postLocationClick(code, new ActionCallback() {
            @Override
            public void onSuccess() {

            }

            // Success needs no action; the base ActionCallback handling runs first, and only then
            // is the result flagged through setChecked(true).
            @Override
            protected void onResult(BaseResult result) {
                super.onResult(result);
                result.setChecked(true);
            }
        });
    }

    /**
     * 分享次数上报
     */
    public static void postShareNum(String type, String columnId, final StringCallback callback) {
        String path = String.format("/share/set/num/%s/%s", type, columnId);
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, path);
        SignedHttp.post(url, new HashMap<String, String>(), callback);
    }

    /**
     * 上报分享次数并更新本地计数
     */
    public static void recordRollShare(String rollType, final String shareId) {
        // A blank type or id returns before any request is made, so nothing is reported and no
        // local count changes.
        if (StringUtils2.isBlank(rollType) || StringUtils2.isBlank(shareId)) {
            return;
        }
        MainApi.postShareNum(rollType, shareId, new StringCallback() {
            @Override
            public void onSuccess(@NonNull String result) {
                try {
                    // The response body is read as the new share count in plain text. For result
                    // "12", shareId maps to 12 in rollShareMap and a LabelCount(shareId, 12) event
                    // is posted. A non-numeric body lands in the catch, is logged, and leaves both
                    // the map and listeners untouched.
                    int shareNum = Integer.parseInt(result);
                    MyApplication.getApp().rollShareMap.put(shareId, shareNum);
                    EventBus.getDefault().post(new LabelCount(shareId, shareNum));
                } catch (Exception e) {
                    Logger2.logError("Integer.parseInt Exception e=" + e);
                }
            }
        });
    }

    public static void getColumnBars(String ids, ListCallback<ChannelItem> callback) {
        final String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/user/column/bars");
        Map<String, String> params = new HashMap<String, String>();
        // The ids string is sent unchanged as the single columnIds parameter.
        params.put("columnIds", ids);
        SignedHttp.get(url, params, callback);
    }
}
