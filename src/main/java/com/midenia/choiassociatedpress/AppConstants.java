package com.midenia.choiassociatedpress;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.rolling.bean.HomePageBean;

/**
 * App-wide constants and the few values shared between screens.
 */
public class AppConstants {

    /** The search hint everyone sees, from the common config's hot key. */
    public static String defaultText;

    // Service ids: placeholders, no keys ship with the app.
    public static String wechatAppId;
    public static String WECHAT_APP_ID;
    public static String WECHAT_APP_SECRET;
    public static String miPushAppId;
    public static String miPushAppKey;
    // The share platforms' ids, as ShareUtils hands them to the share SDKs: the WeChat app id, the
    // QQ app id, the Weibo app key and the Weibo redirect address.
    public static String telegraphDescUrl;
    public static String pointsRecordUrl;
    public static String articlesUrl;
    public static String cooperationUrl;

    /** Block ids of the market vane lists. */
    public static final String umengSubjectCls80412 = "cls80412";
    public static final String umengSubjectCls80413 = "cls80413";
    public static final String umengSubjectCls80415 = "cls80415";
    public static final String umengSubjectCls80416 = "cls80416";
    public static final String umengSubjectCls80417 = "cls80417";
    public static final String umengSubjectCls80418 = "cls80418";
    public static final String umengSubjectCls80419 = "cls80419";
    public static final String umengSubjectCls80420 = "cls80420";
    public static final String umengSubjectCls80421 = "cls80421";
    public static final String umengSubjectCls80422 = "cls80422";
    public static final String umengSubjectCls80423 = "cls80423";
    public static final String umengSubjectCls80429 = "cls80429";

    /** One entry per market vane page: 今日涨停, 打开涨停, 短线聚焦, 昨日涨停, 今日跌停. */
    public static final String[] dailyLimitUpTips = {"今日涨停", "打开涨停", "短线聚焦", "昨日涨停", "今日跌停"};
    public static final String[] lastLimitUpStatusLabels = {"连板", "连板", "连板", "今日表现", "连板"};
    public static final String[] limitUpIndicatorLabels = {"封单比", "开板次数", "换手率", "涨跌幅", "封单比"};

    /** Sets the service ids of the environment (AppConfig.IS_TEST_ENV) the app runs in. */
    public static void selectEnvironmentIds() {
        String suffix = AppConfig.IS_TEST_ENV ? "_TEST" : "";
        wechatAppId = "YOUR_WECHAT_APP_ID" + suffix;
        WECHAT_APP_ID = wechatAppId;
        WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET" + suffix;
        miPushAppId = "YOUR_MI_PUSH_APP_ID" + suffix;
        miPushAppKey = "YOUR_MI_PUSH_APP_KEY" + suffix;
        telegraphDescUrl = wechatAppId;
        pointsRecordUrl = "YOUR_QQ_APP_ID" + suffix;
        articlesUrl = "YOUR_WEIBO_APP_KEY" + suffix;
        cooperationUrl = "YOUR_WEIBO_REDIRECT_URL" + suffix;
    }

    public static class AdKeys extends com.midenia.choiassociatedpress.AdKeys {
    }

    public static class AdType extends com.midenia.choiassociatedpress.AdKeys {
    }

    public static class ArticleUrlFormats extends com.midenia.choiassociatedpress.ArticleUrlFormats {
    }

    /** The telegraph list prefetched at launch, taken (and cleared) by the telegraph tab. */
    public static class LiveHub {
        public static HomePageBean rollingPositionHolder;
    }
}
