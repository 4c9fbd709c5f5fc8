/*
 * Holds app-wide settings as static fields: fixed constants plus mutable hosts, paths and page
 * URLs that other code reads directly. initHosts picks the environment. When IS_TEST_ENV is true
 * it swaps most hosts and URLs to their test values, and lets three hosts be overridden from
 * shared preferences. In all cases it then fills in the version name, channel and device ID.
 * IS_TEST_ENV must be set before initHosts runs, and any field read before that call still holds
 * its production default.
 */
package com.midenia.choiassociatedpress.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.midenia.library.utils.ChannelReader;
import com.midenia.choiassociatedpress.MyApplication;

import platform.util.SharedPrefs;

public final class AppConfig {

    private final static String TAG = AppConfig.class.getSimpleName();

    /**
     * 是否是测试环境
     */
    public static boolean IS_TEST_ENV = false;

    /**
     * 是否输出日志
     */
    public static boolean IS_LOG_ENABLED = true;

    public static boolean IS_DEBUG_MODE = false;

    /**
     * 服务地址
     */
    public static final String API2_HOST = "api2.newswire.example";
    /**
     * Production and test hosts are bare host names without a scheme, while most URL fields below
     * carry a full scheme.
     */
    public static final String API3_HOST = "api3.newsapp.example";
    public static final String VIP_HOST = "i.newsapp.example";
    private static final String WELVAREL_HOST = "marketboard.example";
    public static final String TEST_API_HOST = "testapi.newswire.example";
    public static final String TEST_VIP_HOST = "t-i.newsapp.example";
    private static final String TEST_API3_HOST = "t-api3.newsapp.example";
    /**
     * Same test host as TEST_API_HOST, with a port appended after a colon.
     */
    public static final String TEST_API_HOST_PORT = "testapi.newswire.example:8380";

    public static String MONITOR_NEWEST_PATH = "/v1/monitor/get_newest";
    public static String ATGET_PATH = "/v1/atget";
    public static String MARKET_LIST_PATH = "v1/market/get_list";
    public static String KQL_PATH = "/kql";
    public static String BLOCK_LIST_PATH = "/block/list";

    /**
     * These current* fields start with production values and are reassigned by initHosts, so
     * readers must fetch them after that call.
     */
    public static String currentApi3Host = API3_HOST;
    //app接口域名
    public static String currentApiHost = API2_HOST;
    //会员地址
    public static String currentVipHost = VIP_HOST;
    //看盘地址
    private static final String KPB_HOST = "kpb.newsapp.example";
    public static String currentKpbHost = KPB_HOST;
    //kanpanbao中首屏数据获取地址
    public static String currentWelvarelHost = WELVAREL_HOST;


    //默认渠道
    public static final String DEFAULT_CHANNEL_ID = "999";
    //微信登陆获取token地址
    public static final String WECHAT_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    //iap退订地址
    public static final String CANCELLATION_URL = "https://cdnjs.newsapp.example/iav/cancellation.html";

    //SharedPreferences缓存目录
    public static final String externalAppDir = Environment.getExternalStorageDirectory() + "/newsapp";
    //图片保存地址
    public static final String externalPressDir = Environment.getExternalStorageDirectory() + "/NewsWire";

    //网络请求返回最大值
    public static final long PAGE_SIZE = 20;
    //是否开启(1:开启，0:关闭)
    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";
    //请求超时时间(毫秒)
    public static final int TIMEOUT_MILLIS = 15000;
    public static String appVersionName = "";
    /**
     * Copies ChannelUtils.channelCode once, at class load; later changes to that field are not
     * seen here.
     */
    public static String appIdentifier = com.midenia.choiassociatedpress.common.util.ChannelUtils.channelCode;
    public static String appScheme = "newswire";

    //无渠道号防止出现crash标记
    public static String unknownPlaceholder = "Unkown";

    //获取渠道号
    public static String channelName = unknownPlaceholder;
    //用户服务协议隐私条款
    public static String privacyPolicyUrl = "https://image.newsapp.example/html/privilege/privacy_policy.html";

    public static String appSearchHost = "appsearch.newsapp.example/api";
    //二维码分享短链接地址
    public static String shortLinkHost = "u.newsapp.example";

    /**
     * Starts equal to API3_HOST. initHosts replaces it with a literal test host rather than with
     * currentApi3Host, so a stored api3 override does not reach this field.
     */
    public static String api3Domain = API3_HOST;
    //音视频服务器地址
    public static String vodHost = "vod.newsapp.example";
    //新支付服务地址
    public static String paymentHost = "payment2.newsapp.example";
    //【IM】APNS Url
    public static String apnsUrl = "https://apns.newsapp.example";
    //【IM】APNS Host
    public static String apnsHost = "apns.newsapp.example";
    //看盘K线数据
    public static String bkKpbHost = "bk-kpb.newsapp.example";
    //kpb3 金苹果，金苹果历史详情，智能看盘详情，看盘宝信息详情等新接口服务器地址
    public static String kpb3Host = "kpb3.newsapp.example";
    public static String pointsIndexUrl = "https://jf.newsapp.example/wap/index";
    //【MyBenefits】优惠券
    public static String couponListUrl = "https://api3.newsapp.example/v1/coupon/list";
    //【MyBenefits】积分说明
    public static String pointsExplainUrl = "https://jf.newsapp.example/wap/explain";
    public static String pointsRecordUrl = "https://jf.newsapp.example/wap/record";
    //【PRIVILEGE-VIP说明】vip权益说明
    public static String vipDescUrl = "https://api3.newsapp.example/share/vipdesc";
    //【电报插入股票】分享内容
    public static String telegraphDescUrl = "https://api3.newsapp.example/share/telegraph_desc";
    public static String freeArticlesUrl = "https://iav.newsapp.example/articles/free/sv";
    public static String articlesUrl = "https://iav.newsapp.example/articles/sv";
    public static String cooperationUrl = "https://image.newsapp.example/html/business/cooperation_671.html";
    public static String meixUrl = "https://www.meix.com/ias/newsapp/index.html?deviceId=";
    //【理财】入口 : 理财首页
    public static String clpHq013Url = "https://clp.66money.com/HQ013";
    //【WSJ-投研资讯】
    public static String clpInformationUrl = "https://clp.66money.com/index.html#/clp/information?merchantno=YOUR_MERCHANT_NO";
    //【WSJ-我的自选】
    public static String clpMySelectedUrl = "https://clp.66money.com/#/clp/mySelected?merchantno=YOUR_MERCHANT_NO";
    public static String clpFundListUrl = "https://clp.66money.com/#/clp/fund-list?merchantno=YOUR_MERCHANT_NO";
    //【LBS-入口】
    public static String caixiaoquanUrl = "http://zy.caixiaoquan.com/newsapp/#/index?";
    //【热门概念收益统计】
    public static String blocksUrl = "https://h5quotes.newsapp.example/quote/blocks/sv";
    //【沪深两市】
    public static String stockIndexUrl = "https://h5quotes.newsapp.example/quote/stock/index/sv";
    //【资金流向】
    public static String fundFlowUrl = "https://h5quotes.newsapp.example/quote/fundflow/sv";
    //【股票详情】
    public static String quotationUrl = "https://h5quotes.newsapp.example/quote/quotation/sv";
    //【股票详情f10】
    public static String f10Url = "https://h5quotes.newsapp.example/quote/f10/sv";
    //【股票详情-市场情绪】
    public static String marketInfoUrl = "https://h5quotes.newsapp.example/quote/market/info/sv";
    //【概念详情】
    public static String eventUrl = "https://h5quotes.newsapp.example/quote/event/sv";

    public static String qingtingStatusUrl = "http://api.zhibo.qingting.fm/v1/rooms/YOUR_ROOM_ID/status";
    public static String qingtingRtmpUrl = "rtmp://pili-live-rtmp.zhibo.qingting.fm/qingting-zhibo/YOUR_STREAM_KEY";

    public static String cp1ImageUrl="https://image.newsapp.example/images/cp1.png";
    public static String shareLyImageUrl="https://image.newsapp.example/share/ly.jpeg";
    public static String shareRollImageUrl = "https://image.newsapp.example/share/roll.png";

    //行情服务地址
    public static String quoteHost = "quote.newsapp.example";
    public static String quoteDataHost = "quote-data.newsapp.example";
    //互动问答服务地址
    public static String irmHost = "irm.newsapp.example";
    //专家服务地址
    public static String expertHost = "expert.newsapp.example";
    public static String FM_LIST_URL = "https://api3.newsapp.example/v1/fm/list";
    public static String FM_WEB_BASE_URL = "https://h5quotes.newsapp.example/quote/fm/sv";
    public static String MORE_PLATE_URL = "https://h5quotes.newsapp.example/quote/blocks/more/sv";
    //【理财】基金页
    public static String fundUrl = clpHq013Url;
    public static String secondFundUrl = clpFundListUrl;
    //设备标识(ANDROID_ID)，由initHosts读出
    public static String cuid = "";
    //系统设置(WRITE_SETTINGS授权后读取)
    public static String settingsValue = "";

    /**
     * Must run before other code reads the host fields, since it rewrites them in place. The test
     * branch sets many fields, but the production branch resets only the API3, API and KPB hosts.
     * If this is called first with IS_TEST_ENV true and later with it false, every other field
     * keeps its test value.
     */
    public static void initHosts(Context context){
        if(IS_TEST_ENV){
            // Opens the override store through MyApplication.getApp(), not through the context
            // argument. The three keys read below are the only per-host overrides.
            SharedPrefs sharePre=new SharedPrefs(MyApplication.getApp(), "key_ip_sharepre");
            String api3Ip=sharePre.getString("key_change_IP_api3", "");
            // An absent or empty stored value falls back to the test host. Any non-empty string is
            // used exactly as stored, for example a host:port pair.
            if(TextUtils.isEmpty(api3Ip)){
                currentApi3Host=TEST_API3_HOST;
            }else{
                currentApi3Host =api3Ip;
            }
            String vipIp=sharePre.getString("key_change_IP_vip", "");
            if(TextUtils.isEmpty(vipIp)){
                currentVipHost=TEST_VIP_HOST;
            }else{
                currentVipHost=vipIp;
            }
            String vodIp=sharePre.getString("key_change_IP_vod", "");
            if(TextUtils.isEmpty(vodIp)){
                vodHost="t-vod.newsapp.example";
            }else{
                vodHost =vodIp;
            }
            // Test builds still point the app API at the production API2 host; only the API3, VIP
            // and VOD hosts have stored overrides.
            currentApiHost=API2_HOST;
            appSearchHost="t-appsearch.newsapp.example/api";
            api3Domain="t-api3.newsapp.example";
            paymentHost="t-payment2.newsapp.example";
            apnsUrl="https://t-apns.newsapp.example";
            apnsHost="t-apns.newsapp.example";
            telegraphDescUrl="https://t-api3.newsapp.example/share/telegraph_desc";
            vipDescUrl="https://t-api3.newsapp.example/share/vipdesc";
            pointsIndexUrl="https://t-jf.newsapp.example/wap/index";
            pointsRecordUrl="https://t-jf.newsapp.example/wap/record";
            pointsExplainUrl="https://t-jf.newsapp.example/wap/explain";
            freeArticlesUrl="https://t-iav.newsapp.example/articles/free/sv";
            articlesUrl="https://t-iav.newsapp.example/articles/sv";
            couponListUrl="https://t-api3.newsapp.example/v1/coupon/list";
            meixUrl="https://dev.meix.com/ias/third/newsapp/index.html?deviceId=";
            clpInformationUrl="https://clp.66toutou.com:8443/index.html#/clp/information?merchantno=YOUR_TEST_MERCHANT_NO";
            clpMySelectedUrl="https://clp.66toutou.com:8443/index.html#/clp/mySelected?merchantno=YOUR_TEST_MERCHANT_NO";
            clpFundListUrl="https://clp.66toutou.com:8443/index.html#/clp/fund-list?merchantno=YOUR_TEST_MERCHANT_NO";
            caixiaoquanUrl="http://tools.caixiaoquan.com/newsapp/index.html#/index?";
            blocksUrl = "https://t-h5quotes.newsapp.example/quote/blocks/sv";
            stockIndexUrl = "https://t-h5quotes.newsapp.example/quote/stock/index/sv";
            eventUrl = "https://t-h5quotes.newsapp.example/quote/event/sv";
            fundFlowUrl = "https://t-h5quotes.newsapp.example/quote/fundflow/sv";
            quotationUrl = "https://t-h5quotes.newsapp.example/quote/quotation/sv";
            f10Url = "https://t-h5quotes.newsapp.example/quote/f10/sv";
            marketInfoUrl = "https://t-h5quotes.newsapp.example/quote/market/info/sv";
            bkKpbHost = "t-bk-kpb.newsapp.example";
            kpb3Host = "t-kpb3.newsapp.example";
            currentKpbHost = "t-kpb.newsapp.example";
            // Reassigned to the same address it already holds, so the privacy page does not differ
            // between environments.
            privacyPolicyUrl = "https://image.newsapp.example/html/privilege/privacy_policy.html";
            qingtingStatusUrl = "http://api.zhibo.qingting.fm/v1/rooms/YOUR_TEST_ROOM_ID/status";
            qingtingRtmpUrl = "rtmp://pili-live-rtmp.zhibo.qingting.fm/qingting-zhibo/YOUR_TEST_STREAM_KEY";
        }else{
            // Only these three fields are reset here; every other field keeps its declared
            // production value.
            currentApi3Host=API3_HOST;
            currentApiHost=API2_HOST;
            currentKpbHost = KPB_HOST;
        }
        PackageManager packageManager=context.getPackageManager();
        ApplicationInfo applicationInfo=context.getApplicationInfo();
        try {
            // Flag 0 asks for basic package info only. If the package cannot be found,
            // appVersionName keeps its previous value, which is "" on the first call.
            appVersionName=packageManager.getPackageInfo(applicationInfo.packageName,0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Replaces the unknownPlaceholder default with whatever ChannelReader returns.
        channelName= ChannelReader.getChannel(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so readers of cuid never see null.
        cuid = androidId == null ? "" : androidId;
    }

}
