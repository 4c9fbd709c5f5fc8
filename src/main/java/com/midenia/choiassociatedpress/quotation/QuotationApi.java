/*
 * Wraps each quotation, comment, watch-list and market-data request as a static call that builds a
 * URL from an AppConfig host and path, fills a string parameter map, and hands both with the
 * caller's callback to the SignedHttp method matching that callback's type. The KQL-style methods
 * put a QuotationRequest through its chained setters and send the resulting JSON as the single "q"
 * parameter. Other methods send plain key/value parameters to REST-style paths on the quote,
 * quote-data, API, IRM or expert hosts. A few methods (searchStock, requestQuotation, loadHushen,
 * requestMinuteChart) call the basic requests and reshape their answers into view models before
 * passing them on. The class keeps no state of its own; the login identity comes from UserSession
 * at call time.
 */
package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.account.logical.DeviceInfoCollector;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.PullDirection;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.model.CommentListResult;
import com.midenia.choiassociatedpress.consult.model.FundFlowData;
import com.midenia.choiassociatedpress.fm.FmContent;
import com.midenia.choiassociatedpress.fm.FmResponse;
import com.midenia.choiassociatedpress.fm.MarketHeat;
import com.midenia.choiassociatedpress.quotation.bean.DateListBean;
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;
import com.midenia.choiassociatedpress.quotation.bean.StockListBean;
import com.midenia.choiassociatedpress.quotation.bean.KlineData;
import com.midenia.choiassociatedpress.quotation.bean.QuoteFooBean;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.RankBean;
import com.midenia.choiassociatedpress.quotation.bean.NewsList;
import com.midenia.choiassociatedpress.quotation.bean.ConsultList;
import com.midenia.choiassociatedpress.quotation.bean.WindStocksResponse;
import com.midenia.choiassociatedpress.quotation.bean.MarketSentimentData;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.bean.StockLabelsBlocks;
import com.midenia.choiassociatedpress.quotation.bean.BarDataResponse;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlowResponse;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.quotation.bean.SymbolListMap;
import com.midenia.choiassociatedpress.quotation.bean.TextMapResponse;
import com.midenia.choiassociatedpress.quotation.bean.IpoCategories;
import com.midenia.choiassociatedpress.quotation.bean.NewStockStatus;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.bean.NameInfoBean;
import com.midenia.choiassociatedpress.quotation.bean.StockCodeList;
import com.midenia.choiassociatedpress.quotation.bean.IndustryListBean;
import com.midenia.choiassociatedpress.quotation.bean.QuoteRankBean;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview2;
import com.midenia.choiassociatedpress.quotation.bean.IndustryInfoBean;
import com.midenia.choiassociatedpress.quotation.bean.ShareInfo;
import com.midenia.choiassociatedpress.quotation.bean.StockGroup;
import com.midenia.choiassociatedpress.quotation.bean.TopMasterBean;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.model.QuotationInfo;
import com.midenia.choiassociatedpress.quotation.model.QuotationItem;
import com.midenia.choiassociatedpress.quotation.model.QuotationMinuteResult;
import com.midenia.choiassociatedpress.quotation.model.RankData;
import com.midenia.choiassociatedpress.quotation.model.StockInfo;
import com.midenia.choiassociatedpress.quotation.bean.HotPlate;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;
import com.midenia.choiassociatedpress.quotation.request.QuotationRequest;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.PlateResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 提供行情相关接口访问
 */
public class QuotationApi {

    /**
     * Log tag; its only use is the query logging in getStockAffiche.
     */
    private static final String TAG = "QuotationAgent";


    /**
     * Symbol lookup by free text: the query string goes into setQuery unchanged, and unlike most
     * KQL calls here no mtime is set. The answer is routed through SignedHttp.getJson to a
     * NameInfoBean callback.
     */
    public static void getSymbol(String symbol, @NonNull JsonResponseCallback<NameInfoBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        String sql = request.setMethod("symbol.s")
                .setQuery(symbol)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }


    /**
     * Receives the items built by searchStock. It is reached only from that method's onSuccess,
     * because its anonymous callback overrides nothing else.
     */
    public interface StockSearchCallback {
        void onStocksLoaded(List<QuotationItem> items);
    }

    /**
     * Searches stocks by code or name (the symbol search above) and hands on the matches.
     */
    public static void searchStock(String keyword, @NonNull final StockSearchCallback callback) {
        getSymbol(keyword, new JsonResponseCallback<NameInfoBean>() {
            @Override
            public void onSuccess(@NonNull NameInfoBean data) {
                // Each StockSection becomes a QuotationItem carrying only its symbol as the stock
                // ID and its name, in the order the answer lists them; all other item fields keep
                // their defaults.
                List<QuotationItem> items = new ArrayList<>();
                for (StockSection section : data.nameInfo) {
                    QuotationItem item = new QuotationItem();
                    item.setStockID(section.symbol);
                    item.setStockName(section.name);
                    items.add(item);
                }
                callback.onStocksLoaded(items);
            }
        });
    }

    /**
     * Batch quote query for several symbols on the KPB host's KQL path, sent through getTyped so
     * the callback receives a ShIndexResponse.
     */
    public static void getQuotes(List<String> codes, @NonNull TypedCallback<ShIndexResponse> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);
        // Lowercases the codes in place, so the caller's list is changed and must support set().
        // Arrays.asList lists do, as used by getQuote and the index helpers; an unmodifiable list
        // would throw UnsupportedOperationException here. Example: "SH600000" becomes "sh600000"
        // before it is put into the query.
        for (int i = 0; i < codes.size(); i++) {
            codes.set(i, codes.get(i).toLowerCase());
        }
        QuotationRequest request = new QuotationRequest();
        // setMtime(1L) appears on most KQL queries in this class; the query is serialized by
        // buildJson after all setters have run.
        String sql = request.setMethod("quote")
                .setMtime(1L)
                .setSymbols(codes)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getTyped(requestUrl, params, callback);
    }

    /**
     * 批量股票基本
     */
    public static void getBatchBasic(List<String> codes, DataCallback<ShIndexResponse> callback) {
        // The map is created before the guard, so an empty input allocates it but sends nothing.
        Map<String, String> params = new HashMap<>();
        // Null or empty input returns without any request, and the callback is never invoked, so a
        // caller must not wait on it in that case.
        if (codes == null || codes.size() == 0)
            return;
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/stock/batch_basic");
        // Turns the list's bracketed toString into a comma list: ["sh600000", "sz000001"] prints
        // as "[sh600000, sz000001]", the substring drops both brackets and replaceAll removes the
        // spaces, giving "sh600000,sz000001". This relies on the standard AbstractCollection
        // toString format.
        String codeString = codes.toString();
        params.put("symbol", codeString.substring(1, codeString.length() - 1).replaceAll(" ", ""));
        // The fields string is sent verbatim to the batch_basic endpoint on the quote-data host.
        params.put("fields", "status,last,diff,change,amt,name,symbol,amt");
        SignedHttp.getData(requestUrl, params, callback);
    }


    /**
     * 获取股票盘中资金流向接口
     */
    public static void getFundFlow(List<String> codes, @NonNull TypedCallback<CapitalFlowResponse> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);
        // Same in-place lowercasing as getQuotes, with the same requirement that the list accept
        // set().
        for (int i = 0; i < codes.size(); i++) {
            codes.set(i, codes.get(i).toLowerCase());
        }
        QuotationRequest request = new QuotationRequest();
        // The query differs from getQuotes only in its method name; the answer is typed as
        // CapitalFlowResponse.
        String sql = request.setMethod("fundflow.origin")
                .setMtime(1L)
                .setSymbols(codes)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getTyped(requestUrl, params, callback);
    }


    /**
     * 获取单个行情数据
     *
     * @param code 代码
     */
    public static void getQuote(String code, @NonNull TypedCallback<ShIndexResponse> callback) {
        // Arrays.asList gives a one-element fixed-size list that still accepts set(), so the
        // lowercasing inside getQuotes works; the caller's own string is not modified, only the
        // list slot.
        getQuotes(Arrays.asList(code), callback);
    }

    /**
     * 获取主要行情数据（上证，深证成指，中小板，创业板)
     */
    public static void getIndexQuotes(@NonNull TypedCallback<ShIndexResponse> callback) {
        // A fresh list is built on each call, so the in-place lowercasing in getQuotes never
        // touches a shared constant.
        getQuotes(Arrays.asList("sh000001", "sz399001", "sz399005", "sz399006"), callback);
    }

    /**
     * 获取主要行情数据（上证，深证成指）
     */
    public static void getMajorIndexQuotes(@NonNull TypedCallback<ShIndexResponse> callback) {
        getQuotes(Arrays.asList("sh000001", "sz399001"), callback);
    }

    /**
     * Forwards -1 as the limit; getKvQuotesWithLimit puts whatever limit it receives onto the
     * query unchanged.
     */
    public static void getKvQuotes(List<String> codes, @NonNull JsonResponseCallback<TextMapResponse> callback) {
        getKvQuotesWithLimit(codes, -1, callback);
    }

    public static void getKvQuotesWithLimit(List<String> codes, int limit, @NonNull JsonResponseCallback<TextMapResponse> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // Uses setKeys rather than setSymbols, and the codes are not lowercased, so keys reach the
        // query exactly as given.
        String sql = request.setMethod("kv.mget")
                .setMtime(1L)
                .setKeys(codes)
                .setLimit(limit)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }

    /**
     * 热门概念资金流
     */
    public static void getHotBlockFlow(@NonNull JsonResponseCallback<FundFlowData> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // No symbols or keys: the whole query is the method name plus mtime.
        String sql = request.setMethod("block.cngnhot")
                .setMtime(1L)
                .buildJson();
        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }

    /**
     * 下拉刷新/上拉更多
     */
    public static void getRefreshedList(String uniqueKey,
                                        SecurityType type, long lastTime,
                                        PullDirection dir,
                                        @NonNull DataCallback<ConsultList> callback) {
        // Paged list on the API host; the caller supplies the cursor time and the pull direction.
        String url = UrlBuilder.buildUrl(AppConfig.currentApiHost, AppConfig.MARKET_LIST_PATH);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("unique_key", uniqueKey);
        // Maps the security type to the numeric type parameter: INDEX gives 1, PLATE 2, STOCK 3;
        // any other value, including null, leaves it at 0.
        int typeVal = 0;
        if (type == SecurityType.INDEX) {
            typeVal = 1;
        } else if (type == SecurityType.PLATE) {
            typeVal = 2;
        } else if (type == SecurityType.STOCK) {
            typeVal = 3;
        }
        paramsMap.put("type", typeVal + "");
        // "time" is the device clock in milliseconds at call time, while "last_time" is the
        // caller's cursor passed through unchanged.
        paramsMap.put("time", System.currentTimeMillis() + "");
        paramsMap.put("last_time", lastTime + "");
        // Page size is fixed at 10 rows per request.
        paramsMap.put("rn", "10");
        // dir must not be null, since its toString() value is sent as the refresh type.
        paramsMap.put("refresh_type", dir.toString());
        SignedHttp.getData(url, paramsMap, callback);
    }

    /**
     * 获取评论列表
     */
    public static void getComments(int rn, String articleid, String maxid, @NonNull ResultCallback2<CommentListResult> callback) {
        // The path passed to buildUrl ends with "?" and is used exactly as written.
        String url = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v2/comment/get_list?");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("rn", rn + "");
        paramsMap.put("articleid", articleid);
        paramsMap.put("ctype", "11");
        // TextUtils.isEmpty treats both null and "" as empty. Without a max id the request sends
        // refresh_type "0" and no maxid key; with one, for example "123", it sends refresh_type
        // "1" and maxid "123".
        if (TextUtils.isEmpty(maxid)) {
            paramsMap.put("refresh_type", "0");
        } else {
            paramsMap.put("refresh_type", "1");
            paramsMap.put("maxid", maxid);
        }
        SignedHttp.getResult(url, paramsMap, callback);
    }

    /**
     * 发表评论
     *
     * @param stockid   文章id
     * @param content   内容
     * @param reply_cid 回复的id
     * @param reply_uid 回复的用户id
     */
    public static void createComment(String stockid, String content, String device_info, String reply_cid, String reply_uid, @NonNull ResultCallback2<String> callback) {
        // createComment and replyComment post the same parameters to the same create endpoint and
        // differ only in the callback's result type.
        String url = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/comment/create");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("stockid", stockid);
        paramsMap.put("content", content);
        paramsMap.put("reply_cid", reply_cid);
        paramsMap.put("reply_uid", reply_uid);
        // User id and name are added only for a logged-in session; otherwise those keys are absent
        // from the post.
        if (UserSession.isLoggedIn()) {
            paramsMap.put("userid", UserSession.getUserId());
            paramsMap.put("username", UserSession.getUsername());
        }
        paramsMap.put("ctype", "11");
        // Starts empty so the "extra" parameter is always present, even if building it fails.
        String extra = "";
        // Order matters: device info is collected into obj first, the input action derived from
        // comparing content with device_info is added next, and only then is obj encoded. Any
        // exception in these steps is swallowed, extra stays "", and the comment is still posted.
        try {
            JSONObject obj = new JSONObject();
            DeviceInfoCollector inst = DeviceInfoCollector.getInstance();
            inst.collectDeviceInfo(obj);
            inst.addInputAction(obj, inst.compareValues(content, device_info));
            extra = inst.encodeRequest(obj);
        } catch (Exception e) {
            // extra stays empty on failure
        }
        paramsMap.put("extra", extra);
        // Posted rather than fetched, unlike the list requests above.
        SignedHttp.postResult(url, paramsMap, callback);
    }

    /**
     * 回复评论
     *
     * @param stockid   文章id
     * @param content   内容
     * @param reply_cid 回复的id
     * @param reply_uid 回复的用户id
     */
    public static void replyComment(String stockid, String content, String device_info, String reply_cid, String reply_uid, @NonNull ResultCallback2<Comment> callback) {
        // Same parameter building as createComment; only the Comment-typed callback differs.
        String url = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/comment/create");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("stockid", stockid);
        paramsMap.put("content", content);
        paramsMap.put("reply_cid", reply_cid);
        paramsMap.put("reply_uid", reply_uid);
        if (UserSession.isLoggedIn()) {
            paramsMap.put("userid", UserSession.getUserId());
            paramsMap.put("username", UserSession.getUsername());
        }
        paramsMap.put("ctype", "11");

        // As in createComment, a failure while building the device payload leaves extra empty and
        // does not stop the post.
        String extra = "";
        try {
            JSONObject obj = new JSONObject();
            DeviceInfoCollector inst = DeviceInfoCollector.getInstance();
            inst.collectDeviceInfo(obj);
            inst.addInputAction(obj, inst.compareValues(content, device_info));
            extra = inst.encodeRequest(obj);
        } catch (Exception e) {
            // extra stays empty on failure
        }
        paramsMap.put("extra", extra);
        SignedHttp.postResult(url, paramsMap, callback);
    }

    /**
     * 获取行情-quote-名称类型
     *
     * @param symbols String
     */
    public static void getQuoteNameType(String symbols, @NonNull TypedCallback<SymbolListMap> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // Unlike getQuotes, the symbol is not lowercased and is wrapped in an immutable singleton
        // list, and the fields are limited to name, type and status.
        String sql = request.setMethod("quote")
                .setMtime(1L)
                .setSymbols(Collections.singletonList(symbols))
                .setFields("name,type,status")
                .buildJson();
        Map<String, String> params = new HashMap<>();
        params.put("q", sql);
        SignedHttp.getTyped(requestUrl, params, callback);
    }

    public static void getStockAffiche(List<String> codes, int page, @NonNull JsonResponseCallback<NewsList> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);
        // Lowercases the caller's list in place, so it must accept set().
        for (int i = 0; i < codes.size(); i++) {
            codes.set(i, codes.get(i).toLowerCase());
        }
        QuotationRequest request = new QuotationRequest();
        // Announcement query with type "ANN" and 10 rows per request; page is passed to setOffset
        // as is, not multiplied by the limit.
        String sql = request.setMethod("news.symbols")
                .setMtime(1L)
                .setSymbols(codes)
                .setType("ANN")
                .setLimit(10)
                .setOffset(page)
                .buildJson();
        Map<String, String> params = new HashMap<>();
        params.put("q", sql);
        // Logs the full serialized query at info level before sending.
        Log.i(TAG, "getStockAffiche: q = " + sql);
        SignedHttp.getJson(requestUrl, params, callback);
    }

    /**
     * 获取行情-utrading.detail-大宗交易最近
     *
     * @param code code
     * @param date date
     */
    public static void getTradingDetail(String code, String date,
                                        @NonNull TypedCallback<BuyerSellerBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // Block-trade detail for one code on one date, with type "AT"; getTradingDates uses the
        // same type without a date.
        String sql = request.setMethod("utrading.detail")
                .setMtime(1L)
                .setSymbol(code)
                .setType("AT")
                .setDate(date)
                .buildJson();
        Map<String, String> params = new HashMap<>();
        params.put("q", sql);
        SignedHttp.getTyped(requestUrl, params, callback);
    }

    /**
     * 获取行情-utrading.dates-大宗交易日期列表
     *
     * @param code code
     */
    public static void getTradingDates(String code,
                                       @NonNull TypedCallback<DateListBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // Same method family and type as getTradingDetail, but with no date set.
        String sql = request.setMethod("utrading.dates")
                .setMtime(1L)
                .setSymbol(code)
                .setType("AT")
                .buildJson();
        Map<String, String> params = new HashMap<>();
        params.put("q", sql);
        SignedHttp.getTyped(requestUrl, params, callback);

    }

    /**
     * 获取股票K线数据
     *
     * @param code          代码
     * @param endTimeMillis 结束时间
     */
    public static void getKline(String code, long endTimeMillis,
                                @NonNull JsonResponseCallback<QuoteFooBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // endTimeMillis is passed to setTimestamp unchanged, still in milliseconds, together with
        // type "qfq".
        String sql = request.setMethod("kline.date")
                .setMtime(1L)
                .setSymbol(code)
                .setTimestamp(endTimeMillis)
                .setType("qfq")
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }

    public static void getTimeline(String code, @NonNull JsonResponseCallback<ChartData> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // The method string is sent as written; this is the only query here that sets expire to
        // true.
        String sql = request.setMethod("mline.d1-sh000001-rtevents.latest")
                .setMtime(1L)
                .setSymbol(code)
                .setExpire(true)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }

    public static void getTimelineHistory(String code, String date, @NonNull JsonResponseCallback<ChartData> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentKpbHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // History query for one date: no mtime is set, and the type is "bfq" rather than the "qfq"
        // used by getKline.
        String sql = request.setMethod("mline.d1his-sh000001-rtevents.history")
                .setSymbol(code)
                .setDate(date)
                .setType("bfq")
                .buildJson();


        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getJson(requestUrl, params, callback);
    }

    public static void getOptionalList(ResultCallback2<StockCodeList> callback) {
        // The watch list is requested for the user id read from UserSession at call time.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/optional/list");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserSession.getUserId());
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void updateOptional(List<String> stocks, ActionCallback callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/optional/update");
        Map<String, String> paramsMap = new HashMap<>();
        // The whole list is serialized by fastjson into one JSON array string, for example
        // ["sh600000","sz000001"], and posted with the user id.
        paramsMap.put("stock", JSON.toJSONString(stocks));
        paramsMap.put("uid", UserSession.getUserId());
        SignedHttp.postAction(requestUrl, paramsMap, callback);
    }

    /**
     * 获取互动文章
     */
    public static void getIrmList(String code, int offset, @NonNull TypedCallback<StockListBean> callback) {
        // Goes to the IRM host but reuses the same KQL path as the quote queries.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.irmHost, AppConfig.KQL_PATH);

        QuotationRequest request = new QuotationRequest();
        // The caller's offset is passed through; the limit is fixed at 10.
        String sql = request.setMethod("irm.symbol")
                .setSymbol(code)
                .setOffset(offset)
                .setLimit(10)
                .buildJson();

        Map<String, String> params = new HashMap<>();
        params.put("q", sql);

        SignedHttp.getTyped(requestUrl, params, callback);
    }

    /**
     * 行业信息详情页
     */
    public static void getBlockInfo(String block, ResultCallback2<IndustryInfoBean> callback) {
        // The block endpoints use quoteHost, while the limit, stock and market endpoints further
        // down use quoteDataHost.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/block/info");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("block", block);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 获取行业内个股行情详情
     */
    public static void getBlockStocks(String block, ResultCallback2<StockGroup> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/block/stocks");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("block", block);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 获取股票池
     */
    public static void getStockPool(String bid, ResultCallback2<WindStocksResponse> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/stocks/pool");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bid", bid);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 个股详情页-所属行业
     */
    public static void getBlockIndustry(String block, ResultCallback2<IndustryListBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/block/industry");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("block", block);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 首页行情
     */
    public static void getHomepageQuote(ResultCallback2<QuoteRankBean> callback) {
        // No parameters: the empty map is still passed so SignedHttp receives a map.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/homepage/quote");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 板块主题
     */
    public static void getBlockTopic(String block, ListCallback<TopMasterBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/block/topic");
        Map<String, String> paramsMap = new HashMap<>();
        // The single block argument is sent under the plural key "blocks".
        paramsMap.put("blocks", block);
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    /**
     * 获取自选股的行情数据
     */
    public static void getHomepageOptional(List<String> codes, @NonNull ResultCallback2<BarDataResponse> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteHost, "/quote/homepage/optional");
        StringBuffer sb = new StringBuffer();
        // Lowercases each code in place and joins them with commas, with no comma after the last:
        // ["SH600000", "sz000001"] gives "sh600000,sz000001"; an empty list sends "".
        for (int i = 0; i < codes.size(); i++) {
            codes.set(i, codes.get(i).toLowerCase());
            sb.append(codes.get(i) + (i == codes.size() - 1 ? "" : ","));
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("symbols", sb.toString());
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 分享配置
     */
    public static void getPlateConfig(ResultCallback2<ShareInfo> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/share/plate/v1/config");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getLimitDetail(String field, ListCallback<StockDetail> callback) {
        // The field value is sent as given to the limit-detail list endpoint.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/limit/detail");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("field", field);
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    public static void getChangeRangeInfo(ResultCallback2<MarketOverview2> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/change_range/info");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getNewStockInfo(ResultCallback2<IpoCategories> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/new/info");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getSubNewInfo(ListCallback<NewStockStatus> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/sub_new/info");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    public static void getLimitInfo(ResultCallback2<MarketSentimentData> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/limit/info");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getStockDetailWithBlocks(String symbo, ResultCallback2<StockLabelsBlocks> callback) {
        // Three methods share this path and differ only in the fields they ask for: this one
        // requests blocks_info and label, getStockDetailLabel requests label only, and
        // getStockDetail sends no fields key.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/stock/detail");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbo);
        paramsMap.put("fields", "blocks_info,label");
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }


    /**
     * F10页面.获取个股信息
     */
    public static void getStockDetailLabel(String symbol, ResultCallback2<StockLabelsBlocks> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/stock/detail");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        paramsMap.put("fields", "label");
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * F10页面.获取个股信息
     */
    public static void getStockDetail(String symbol, ResultCallback2<ArticleInfo> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/stock/detail");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }


    /**
     * 通用.获取相关公告信息
     *
     * @param cTime ms
     */
    public static void getTransactionArticles(long cTime, ListCallback<ArticleBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v3/transaction/articles");
        Map<String, String> paramsMap = new HashMap<>();
        // Converts the millisecond time to whole seconds by integer division, so 1500999 becomes
        // "1500".
        paramsMap.put("CTime", "" + (cTime / 1000));
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    /**
     * F10页面.获取相关公告信息
     */
    public static void getStockTransactionArticles(String symbolCode, long cTime, int rn, ListCallback<ArticleInfo> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v3/transaction/stock/articles");
        Map<String, String> paramsMap = new HashMap<>();
        // Unlike getTransactionArticles, the stock and index variants send cTime unchanged and add
        // the session user id and a row count.
        paramsMap.put("Uid", UserSession.getUserId());
        paramsMap.put("SymbolCode", symbolCode);
        paramsMap.put("CTime", "" + cTime);
        paramsMap.put("Rn", "" + rn);
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    /**
     * F10页面.获取个股信息
     */
    /**
     * The latest quote of one stock for the watch-list table, from the stock's snapshot.
     */
    public static void requestQuotation(String stockId, @NonNull final QuotationOptionsActivity.QuotationCallback callback) {
        // Asks for the basic snapshot with an empty fields value, then converts it with
        // QuotationInfo.of and wraps it as a TYPE_ITEM SectionItem; only the success path is
        // handled here.
        getStockBasic("", stockId, new ResultCallback2<StockSnapshot>() {
            @Override
            public void onSuccess(@NonNull StockSnapshot snapshot) {
                callback.onResult(new SectionItem<>(SectionItem.TYPE_ITEM, QuotationInfo.of(snapshot)));
            }
        });
    }

    /**
     * The older 沪深 page's data: the index list of the market overview, and the first count rows
     * of the homepage quote's industry and A-share rank lists (leading and lagging).
     */
    public static void loadHushen(final int count, @NonNull final HushenCallback callback) {
        // Two independent requests are issued. The callback receives indexes and ranks through
        // separate methods, and onFailure is called once for each request that fails, so it can
        // run twice.
        getChangeRangeInfo(new ResultCallback2<MarketOverview2>() {
            @Override
            public void onSuccess(MarketOverview2 overview) {
                ArrayList<StockInfo> indexes = new ArrayList<>();
                // Each index quote is reduced to a StockInfo holding symbol, name, last, diff and
                // change.
                for (ShIndexQuote q : overview.quoIndexArray) {
                    indexes.add(StockInfo.of(q.symbol, q.name, q.last, q.diff, q.change));
                }
                callback.onIndexes(indexes);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
        getHomepageQuote(new ResultCallback2<QuoteRankBean>() {
            @Override
            public void onSuccess(QuoteRankBean bean) {
                RankData data = new RankData();
                // The rank map holds each list as JSON text, which firstRows parses; a missing key
                // yields null and therefore an empty list.
                data.industryUp = firstRows(bean.rankMap.get("rank_cn_hy_up"), HotPlate.class, count);
                data.industryDown = firstRows(bean.rankMap.get("rank_cn_hy_down"), HotPlate.class, count);
                // A-share rows are parsed as StockSection, cut to count, and converted to
                // StockInfo one by one.
                for (StockSection s : firstRows(bean.rankMap.get("rank_cn_a_up"), StockSection.class, count)) {
                    data.stockUp.add(StockInfo.of(s.symbol, s.name, s.last, s.diff, s.change));
                }
                for (StockSection s : firstRows(bean.rankMap.get("rank_cn_a_down"), StockSection.class, count)) {
                    data.stockDown.add(StockInfo.of(s.symbol, s.name, s.last, s.diff, s.change));
                }
                callback.onRanks(data);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /** The first count rows of a rank list given as JSON text; none when the answer lacks it. */
    private static <T> List<T> firstRows(String json, Class<T> type, int count) {
        // A null JSON string yields an empty list instead of being parsed.
        List<T> rows = json == null ? new ArrayList<T>() : JSON.parseArray(json, type);
        // Keeps only the first count rows, copied into a new list so the result is not a view of
        // the parsed one. With 12 rows and count 5, rows 0 to 4 are returned; with 3 rows the
        // parsed list is returned as is. count must not be negative, or subList throws.
        return rows.size() > count ? new ArrayList<T>(rows.subList(0, count)) : rows;
    }

    /**
     * Receives the minute rows built by requestMinuteChart, only on success.
     */
    public interface QuotationChartCallback {
        void onLoad(ArrayList<QuotationMinuteResult> quotations);
    }

    /**
     * A stock's minute line of the day, from the timeline query: each row of m1 is [HHmm, price, ...].
     */
    public static void requestMinuteChart(String stockId, @NonNull final QuotationChartCallback callback) {
        getTimeline(stockId, new JsonResponseCallback<ChartData>() {
            @Override
            public void onSuccess(@NonNull ChartData data) {
                ArrayList<QuotationMinuteResult> minutes = new ArrayList<>();
                // A row such as [930.0, 3200.5, …] becomes time 930 and price 3200.5; values after
                // the second column are ignored.
                for (List<Double> row : data.m1.data.list) {
                    QuotationMinuteResult minute = new QuotationMinuteResult();
                    // intValue truncates any fraction in the time column.
                    minute.time = row.get(0).intValue();
                    minute.price = row.get(1);
                    minutes.add(minute);
                }
                callback.onLoad(minutes);
            }
        });
    }

    /**
     * Basic stock snapshot for one symbol; fields and symbol are sent as given, even when empty.
     */
    public static void getStockBasic(String fields, String symbol, ResultCallback2<StockSnapshot> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/stock/basic");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fields", fields);
        paramsMap.put("symbol", symbol);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * 获取关注状态
     */
    public static void getFollowStatus(ResultCallback2<Boolean> callback) {
        // No parameters are sent; the URL is built from the path exactly as written.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "v1/user/follow/subject/0");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * F10页面.获取指数信息
     */
    public static void getIndexBasic(String fields, String symbol, ResultCallback2<StockSnapshot> callback) {
        // Index counterpart of getStockBasic, using the same fields and symbol parameters on the
        // index path.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/index/basic");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fields", fields);
        paramsMap.put("symbol", symbol);
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    /**
     * F10页面.获取指数相关公告信息
     */
    public static void getIndexTransactionArticles(String symbolCode, long cTime, int rn, ListCallback<ArticleInfo> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v3/transaction/index/articles");
        Map<String, String> paramsMap = new HashMap<>();
        // Same parameters as getStockTransactionArticles, sent to the index-articles path.
        paramsMap.put("Uid", UserSession.getUserId());
        paramsMap.put("SymbolCode", symbolCode);
        paramsMap.put("CTime", "" + cTime);
        paramsMap.put("Rn", "" + rn);
        SignedHttp.getList(requestUrl, paramsMap, callback);
    }

    /**
     * 根据板块id获取板块及股票数据
     */
    public static void getBlocksInfo(List<String> blocks, DataCallback<PlateResponse> callback) {
        // A null list sends nothing, and the callback is never invoked.
        if (blocks != null) {
            StringBuilder sb = new StringBuilder("");
            // Joins the ids with commas and no trailing comma: ["a", "b"] gives "a,b"; an empty
            // list sends "blocks" as "".
            for (int i = 0; i < blocks.size(); i++) {
                if (i == blocks.size() - 1) {
                    sb.append(blocks.get(i));
                } else {
                    sb.append(blocks.get(i)).append(",");
                }
            }
            String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/blocks/info");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("blocks", sb.toString());
            SignedHttp.getData(requestUrl, paramsMap, callback);
        }
    }

    /**
     * 涨跌停排行
     */
    public static void getLimitUpDownRanking(ResultCallback2<RankBean> callback) {
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/kcb_quote/limit/up_or_down_ranking");
        Map<String, String> paramsMap = new HashMap<>();
        // The flag is sent as the literal "0".
        paramsMap.put("is_need_shadow", "0");
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getMarketInfo(ResultCallback2<MarketHeat> callback) {

        // No parameters: the market overview comes from the quote-data host.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/market/info_v2");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);

    }

    public static void getExpertAnchor(ResultCallback2<FmContent> callback) {
        // Uses the expert host, with the path passed as written and no parameters.
        String requestUrl = UrlBuilder.buildUrl(AppConfig.expertHost, "v2/expert/anchor");
        Map<String, String> paramsMap = new HashMap<>();
        SignedHttp.getResult(requestUrl, paramsMap, callback);
    }

    public static void getFmList(DataCallback<FmResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // AppConfig.FM_LIST_URL is used as the full URL without going through UrlBuilder, with an
        // empty parameter map.
        SignedHttp.getData(AppConfig.FM_LIST_URL, params, callback);
    }
}
