/*
 * Wraps the VIP, market and payment endpoints as static calls. Each method picks a host field from
 * AppConfig, joins it with a fixed path through UrlBuilder.buildUrl, fills a map of string
 * parameters, and hands the URL, map and callback to SignedHttp.get, post or delete. Results reach
 * the caller only through the callback, typed by the model each method declares, and no method
 * returns data. Host fields are read on every call, so a host change in AppConfig applies to the
 * next request made here. Integer arguments are sent as decimal text built with int + "".
 */
package com.midenia.choiassociatedpress.vip;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.vip.model.AlipayOrder;
import com.midenia.choiassociatedpress.vip.model.ColumnList;
import com.midenia.choiassociatedpress.vip.model.FeaturedShareObject;
import com.midenia.choiassociatedpress.vip.model.StockUpSchedule;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;
import com.midenia.choiassociatedpress.vip.model.WechatPayOrder;
import com.midenia.choiassociatedpress.vip.model.ProductItem;
import com.midenia.choiassociatedpress.vip.model.UnionPayOrder;
import com.midenia.choiassociatedpress.vip.model.VipHomeData;
import com.midenia.choiassociatedpress.vip.model.Keyword;
import com.midenia.choiassociatedpress.vip.model.KeywordGroup;
import com.midenia.choiassociatedpress.vip.model.PlateBundle;
import com.midenia.choiassociatedpress.vip.model.VipPageData;
import com.midenia.choiassociatedpress.vip.model.ProductDetail;
import com.midenia.choiassociatedpress.vip.model.VipMessage;

import java.util.HashMap;
import java.util.Map;

import platform.util.NullChecks;


/**
 * Declares no fields, so calls share nothing except the AppConfig hosts they read.
 */
public class VipApi {

    /*
     * 大盘解析
     */
    public static void getMarketDailyPro(@NonNull ResultCallback2<PlateBundle> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/market_daily_pro/get");
        HashMap<String, String> params = new HashMap<>();
        // An empty map is passed rather than null, the same pattern the other parameterless calls
        // below follow.
        SignedHttp.get(baseUrl, params, callback);
    }


    /**
     * 获取大盘内容
     *
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param plate_code 板块代码
     * @param stock_code 股票代码
     * @param page       页码
     */
    public static void searchMarketDaily(String startTime, String endTime, String plate_code,
                                         String stock_code, int page,
                                         @NonNull ResultCallback2<StockUpSchedule> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/market_daily_pro/search");
        HashMap<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("plate_code", plate_code);
        params.put("stock_code", stock_code);
        // page + "" turns the int into its decimal text, so page 3 travels as "3". The four string
        // filters are put as given.
        params.put("page", page + "");
        SignedHttp.get(baseUrl, params, callback);
    }


    /**
     * 创建支付宝订单接口
     *
     * @param uid            用户id
     * @param productSpecId  商品规格id
     * @param user_coupon_id 用户优惠券id
     * @param coupon_id      优惠券id
     */
    public static void createAliOrder(@NonNull String uid, int productSpecId,
                                      String user_coupon_id,
                                      String coupon_id, @NonNull ResultCallback2<AlipayOrder> callback) {
        // The four order-creation calls send the same four parameters to paymentHost. They differ
        // only in the path and in the model the callback parses, and the Huawei and Xiaomi orders
        // both parse into UnionPayOrder.
        String baseUrl = UrlBuilder.buildUrl(AppConfig.paymentHost, "/pay/order/ali_order");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        // productSpecId 12 is sent as "12". Both coupon ids are already strings and are put
        // without change.
        params.put("product_spec_id", productSpecId + "");
        params.put("user_coupon_id", user_coupon_id);
        params.put("coupon_id", coupon_id);
        SignedHttp.get(baseUrl, params, callback);
    }


    /**
     * 创建微信订单接口
     *
     * @param uid            用户id
     * @param productSpecId  商品规格id
     * @param user_coupon_id 用户优惠券id
     * @param coupon_id      优惠券id
     */
    public static void createWxOrder(@NonNull String uid, int productSpecId,
                                     String user_coupon_id,
                                     String coupon_id, @NonNull ResultCallback2<WechatPayOrder> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.paymentHost, "/pay/order/wx_order");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("product_spec_id", productSpecId + "");
        params.put("user_coupon_id", user_coupon_id);
        params.put("coupon_id", coupon_id);
        SignedHttp.get(baseUrl, params, callback);

    }


    /**
     * 创建华为订单接口
     *
     * @param uid            用户id
     * @param productSpecId  商品规格id
     * @param user_coupon_id 用户优惠券id
     * @param coupon_id      优惠券id
     */
    public static void createHuaweiOrder(@NonNull String uid, int productSpecId,
                                         String user_coupon_id,
                                         String coupon_id, @NonNull ResultCallback2<UnionPayOrder> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.paymentHost, "/pay/order/hw_order");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("product_spec_id", productSpecId + "");
        params.put("user_coupon_id", user_coupon_id);
        params.put("coupon_id", coupon_id);
        SignedHttp.get(baseUrl, params, callback);
    }


    /**
     * 创建小米订单接口
     *
     * @param uid            用户id
     * @param productSpecId  商品规格id
     * @param user_coupon_id 用户优惠券id
     * @param coupon_id      优惠券id
     */
    public static void createXiaomiOrder(@NonNull String uid, int productSpecId,
                                         String user_coupon_id,
                                         String coupon_id, @NonNull ResultCallback2<UnionPayOrder> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.paymentHost, "/pay/order/xm_order");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("product_spec_id", productSpecId + "");
        params.put("user_coupon_id", user_coupon_id);
        params.put("coupon_id", coupon_id);
        SignedHttp.get(baseUrl, params, callback);
    }


    /**
     * 验证支付宝支付结果接口
     */
    public static void postAliSyncNotify(@NonNull Map<String, String> aliResultMap, @NonNull ActionCallback callback) {
        // Payment verification goes to currentApi3Host, while the order-creation calls above go to
        // paymentHost.
        String baseUrl = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/pay/notify/ali_sync_notify");
        // fastjson serializes the whole map into one compact JSON string (false turns off pretty
        // printing), and it is sent as the single "result" field. The server therefore receives
        // the map's entries as one value rather than as separate form parameters.
        String resultJson = JSON.toJSONString(aliResultMap, false);
        Map<String, String> params = new ArrayMap<>();
        params.put("result", resultJson);
        SignedHttp.post(baseUrl, params, callback);
    }


    /**
     * 深度文章详情
     *
     * @param id       资讯ID
     * @param fontsize 文字大小调节值
     */
    public static void getDepthDetail(String id, int fontsize, @NonNull ResultCallback2<ArticleDetail> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("fontsize", fontsize + "");
        // fontsize 2 is sent as "2". This call and getVipArticleList use api3Domain, not the
        // currentApi3Host used by the market and verification calls.
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.api3Domain,
                "/v2/information/get_depth_detail_new"), params, callback);
    }

    /**
     * 获取深度文章列表
     *
     * @param type         类型
     * @param last_time    最后一条文章时间
     * @param refresh_type 刷新类型
     */
    public static void getVipArticleList(String type, String last_time, String refresh_type,
                                         ResultCallback2<ColumnList> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/v2/information/get_vip_article_list_new");
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("last_time", last_time);
        params.put("refresh_type", refresh_type);
        // rn is fixed at "10" and callers cannot change it. last_time and refresh_type are
        // forwarded exactly as the caller passes them.
        params.put("rn", 10 + "");
        SignedHttp.get(url, params, callback);
    }


    /**
     * 首页聚合数据
     */
    public static void getHomeAssembled(@NonNull ResultCallback2<VipPageData> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/home/assembled");
        SignedHttp.get(baseUrl, new ArrayMap<String, String>(), callback);
    }

    /**
     * 获取关注或订阅的专栏更新
     *
     * @param type         类型
     * @param last_time    最后一条文章时间
     * @param refresh_type 刷新类型
     */

    public static void getFollowList(String type, String last_time, String refresh_type,
                                     ListCallback<VipMessage> callback, boolean isNew) {
        // When isNew is true the follow list is read, and when it is false the subscribed list is
        // read. Both requests carry the same three parameters and report through the same
        // ListCallback.
        String url = isNew ? UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/follow/list")
                : UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/subscribed/list");
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("last_Time", last_time);
        params.put("refresh_Type", refresh_type);
        SignedHttp.get(url, params, callback);
    }


    /**
     * 搜索互动关注列表接口
     */
    public static void searchInteractiveFollow(String q, @NonNull ResultCallback2<VipHomeData> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/interactive/follow/list");
        Map<String, String> params = new HashMap<>();
        params.put("q", q);
        // The search always asks for page 1 of the same endpoint getInteractiveFollowList reads,
        // and it sends no type parameter, only the query text as q.
        params.put("page", 1 + "");
        SignedHttp.get(url, params, callback);
    }


    /**
     * 获取互动关注列表
     */
    public static void getInteractiveFollowList(int page, String type,
                                                @NonNull ResultCallback2<VipHomeData> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/interactive/follow/list");
        ArrayMap<String, String> params = new ArrayMap<>();
        // The type sent here is a constant. The method's type argument is what fills q, the same
        // key searchInteractiveFollow uses for its query.
        params.put("type", "20020");
        params.put("page", page + "");
        params.put("q", type);
        SignedHttp.get(url, params, callback);
    }


    /**
     * 获取专栏详情
     */
    public static void getColumnDetail(String id, @NonNull ResultCallback2<ProductDetail> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/column/detail");
        Map<String, String> params = new ArrayMap<>();
        // The column id is sent under the key "type", and loadColumnDetail does the same for its
        // id.
        params.put("type", id);
        SignedHttp.get(url, params, callback);

    }

    /**
     * 加载专栏详情消息
     */

    public static void loadColumnDetail(String id, String last_time, ListCallback<SubscribedArticle> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/column/detail/load");
        Map<String, String> params = new ArrayMap<>();
        params.put("type", id);
        // TextUtils.isEmpty is true for both null and "", so a first load without last_time leaves
        // the key out rather than sending an empty value. refresh_type is always "1" whether or
        // not last_time is present.
        if (!TextUtils.isEmpty(last_time)) {
            params.put("last_time", last_time);
        }
        params.put("refresh_type", "1");
        SignedHttp.get(url, params, callback);
    }

    /**
     * 获取我关注的专栏或我的专栏
     */
    public static void getMyColumns(ListCallback<ProductItem> callback, boolean isNew) {
        // When isNew is true the followed columns are fetched, and when it is false the user's own
        // columns are fetched. Both requests send an empty parameter map.
        String baseUrl = isNew ? UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/my/follow/column") :
                UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/my/column");
        SignedHttp.get(baseUrl, new ArrayMap<String, String>(), callback);
    }

    /**
     * 关注专栏
     */
    public static void followColumn(String colunmId, ActionCallback callback) {
        // followColumn and unfollowColumn build the same URL, with the column id as its last path
        // segment. Only the HTTP verb differs: POST follows and DELETE unfollows, each with an
        // empty parameter map.
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/follow/" + colunmId);
        Map<String, String> params = new ArrayMap<>();
        SignedHttp.post(url, params, callback);
    }


    /**
     * 取消关注专栏
     */
    public static void unfollowColumn(String colunmId, ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/follow/" + colunmId);
        Map<String, String> params = new ArrayMap<>();
        SignedHttp.delete(url, params, callback);

    }


    /**
     * 获取互动关键字
     */
    public static void getKeywords(ResultCallback2<KeywordGroup> callback) {
        String baseUrl = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/interactive/keywords");
        SignedHttp.get(baseUrl, new HashMap<String, String>(), callback);
    }

    /**
     * 添加关键字
     *
     * @param keyword  关键词
     * @param callback 回调
     */
    public static void addKeyword(String keyword, @NonNull ResultCallback2<Keyword> callback) {
        NullChecks.requireNonNull(keyword);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/interactive/keyword/add");
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // The keyword travels as a POST parameter here, whereas removeKeyword puts it in the URL
        // path.
        SignedHttp.post(url, params, callback);
    }


    /**
     * 删除关键字
     *
     * @param keyword  删除的关键字
     * @param callback 回调
     */
    public static void removeKeyword(@NonNull String keyword, @NonNull ActionCallback callback) {
        NullChecks.requireNonNull(keyword);
        NullChecks.requireNonNull(callback);
        // The keyword is concatenated onto the path as given, so "gold" gives
        // .../interactive/keyword/remove/gold. The DELETE then carries an empty parameter map.
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, "/featured/v1/interactive/keyword/remove/" + keyword);
        SignedHttp.delete(url, new HashMap<String, String>(), callback);
    }

    /**
     * 获取文章工具栏配置
     */
    public static void getToolbarConfig(String articleId, ResultCallback2<FeaturedShareObject> callback) {
        NullChecks.requireNonNull(articleId);
        NullChecks.requireNonNull(callback);
        // String.format places the article id between the fixed segments, so id 42 gives
        // /articles/v1/42/toolbar-config. No query parameters are added.
        String url = UrlBuilder.buildUrl(AppConfig.currentVipHost, String.format("/articles/v1/%s/toolbar-config", articleId));
        Map<String, String> params = new HashMap<>();
        SignedHttp.get(url, params, callback);
    }
}
