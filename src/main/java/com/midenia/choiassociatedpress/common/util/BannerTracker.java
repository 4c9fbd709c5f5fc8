/*
 * Handles a tap on a banner in two steps: it logs an analytics event picked by bannerType, then
 * opens a destination. Non-ad banners are routed by their type string to a URL, a column, an
 * article or a topic page. Ad banners log an ad click, report it through AdClickReporter and open
 * the ad URL. The trackers build parameter maps that turn the zero-based position into a one-based
 * label.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.HashMap;
import java.util.Map;

public class BannerTracker {
    /**
     * Compared against banner.type with equals, so a type outside these four values is tracked but
     * opens nothing.
     */
    private static final String TYPE_ARTICLE = "1";
    private static final String TYPE_COLUMN = "2";
    private static final String TYPE_ACTIVE_URL = "3";
    private static final String TYPE_TOPIC = "6";

    public static void handleBanner(Context context, Banner banner) {
        // Only bannerType 1, 2, 4 and 5 log an event here; any other value skips tracking but
        // still goes through the routing below.
        if (banner.bannerType == 2) {
            trackBannerPosition(context, "telegram_banner", banner);
        } else if (banner.bannerType == 1) {
            trackBannerPosition(context, "vip_banner", banner);
        } else if (banner.bannerType == 4) {
            trackBannerWithChannel(context, "news_banner", banner);
        } else if (banner.bannerType == 5) {
            //--埋点--
            trackFamousBanner(context, banner);
        }
        // Banners whose isAd equals AppConstants.AdKeys.adTypeZero take the content route; every
        // other value is handled as an ad.
        if (banner.isAd == AppConstants.AdKeys.adTypeZero) {
            if (TYPE_ACTIVE_URL.equals(banner.type)) {
                Bundle bundle = new Bundle();
                // A URL containing change_broker gets an extra eguan_path_key entry in the bundle
                // handed to SchemeRouter.
                if (banner.activeUrl.contains("change_broker")) {
                    bundle.putString("eguan_path_key", "首页banner1");
                }
                SchemeRouter.openUrl(banner.activeUrl, context, bundle);
            } else if (TYPE_COLUMN.equals(banner.type)) {
                // relationId 20020 opens the interact platforms page instead of a column detail
                // page.
                if (20020 == banner.relationId) {
                    ActivityNavigator.openInteractPlatformsPage(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("column_id", banner.relationId + "");
                    bundle.putString("column_title", banner.title);
                    // path_key depends on bannerType: 1 and 5 get their own labels, and every
                    // other value, including 2 and 4, falls to the last one.
                    if (banner.bannerType == 1) {
                        bundle.putString("path_key", "VIP主页推荐banner");
                    } else if (banner.bannerType == 5) {
                        bundle.putString("path_key", "名家主页banner");
                    } else {
                        bundle.putString("path_key", "首页推荐banner");
                    }
                    ActivityNavigator.openColumnDetailWithExtras(context, bundle);
                }
            } else if (TYPE_ARTICLE.equals(banner.type)) {
                // Logs vip_article_details for every article banner, whatever its bannerType,
                // before opening it.
                trackBanner(context, "vip_article_details");
                ActivityNavigator.openBrowserForArticle(context, banner.relationId);
            } else if (TYPE_TOPIC.equals(banner.type)) {
                ActivityNavigator.openConsultDeepness(context, banner.relationId + "");
            }
        } else {
            // An ad with no ad object or an empty URL goes no further, so the click only gets the
            // tracking above.
            if (banner.ad != null && !TextUtils.isEmpty(banner.ad.url)) {
                if (banner.bannerType == 1) {
                    AnalyticsTracker.trackAdClick(context, "VIP焦点图", "" + banner.ad.id);
                } else if (banner.bannerType == 2) {
                    AnalyticsTracker.trackAdClick(context, "电报焦点图", "" + banner.ad.id);
                } else if (banner.bannerType == 4) {
                    AnalyticsTracker.trackAdClick(context, banner.channel + "焦点图", "" + banner.ad.id);
                } else if (banner.bannerType == 5) {
                    AnalyticsTracker.trackAdClick(context, "名家焦点图", "" + banner.ad.id);
                }
                // The click report is sent for every ad with a URL, even when bannerType matched
                // no label above.
                AdClickReporter.reportClick(banner.ad.id + "");
                SchemeRouter.openUrl(banner.ad.url, context);
            }
        }
    }

    /**
     * 焦点图的埋点统计
     */
    private static void trackBanner(Context context, String event) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path", "banner");
        params.put("column", "未知");
        AnalyticsTracker.trackEventWithParams(context, event, params);
    }

    private static void trackBannerPosition(Context context, String event, Banner banner) {
        Map<String, Object> params = new HashMap<String, Object>();
        // position is zero-based, so position 0 is reported as banner1.
        params.put("position", "banner" + (banner.position + 1));
        AnalyticsTracker.trackEventWithParams(context, event, params);
    }

    /**
     * Tracks a banner event with its position and, when set, its channel as "frequency".
     */
    public static void trackBannerWithChannel(Context context, String event, Banner banner) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("position", "banner" + (banner.position + 1));
        // A null or empty channel leaves out the frequency key rather than sending an empty value.
        if (!TextUtils.isEmpty(banner.channel)) {
            params.put("frequency", banner.channel);
        }
        AnalyticsTracker.trackEventWithParams(context, event, params);
    }

    public static void trackFamousBanner(Context context, Banner banner) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("position", "banner" + (banner.position + 1));
        AnalyticsTracker.trackEventWithParams(context, "famous_banner", params);
    }

}
