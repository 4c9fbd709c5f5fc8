package com.welvarel.dev.ui.stockdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvarel.android.ui.stock.StockGraphicDetailActivity;
import com.welvarel.dev.DataCallback;
import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.model.StockViewConfig;
import com.welvarel.dev.net.http.HttpResponse2;
import com.welvarel.dev.request.StockDetailRequester;
import com.welvarel.dev.util.AssetUtils;
import com.welvarel.dev.util.LogUtils;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the first page response and the refresh responses through onResult, which tells
 * them apart by requestType.
 */
public class KPBStockDetailView extends FrameLayout implements DataCallback {

    /**
     * These select the template in getDataByTemplate; any other value falls back to the index
     * template.
     */
    public static final int TYPE_INDEX = 0;
    public static final int TYPE_PLATE = 1;
    public static final int TYPE_STOCK = 2;
    public static final int TYPE_F10 = 3;
    public static final int TYPE_FUND_FLOW = 4;
    /**
     * Matched case-insensitively in shouldOverrideUrlLoading, and handleCommand removes the same
     * number of characters from the decoded URL.
     */
    private static final String BRIDGE_PREFIX = "kpb://bridge/?a=";

    /**
     * Put in place of %loading% when the template is filled.
     */
    private static final String LOADING_GIF_URL = "file:///android_asset/images/loading.gif";

    public WebView webView;
    public BridgeCommandHandler jsBridge;

    protected boolean attached;
    private boolean initialized;

    private int templateType;
    /**
     * Holds the template after the $ substitutions until the first response arrives, when
     * fillTemplate completes it.
     */
    private String htmlTemplate;
    private String requestToken;
    /**
     * Last refresh body; onAttachedToWindow reloads only once at least one refresh response has
     * arrived.
     */
    private String responseData;

    private final String logTag = "KPBStockDetailView";
    /**
     * fillTemplate reads this once, when the first page is built, so later changes do not reach a
     * page that is already loaded.
     */
    public StockViewConfig config = new StockViewConfig();

    private String stockCode;
    private String stockName;
    /**
     * Tab index last reported by the page; 0 means no tab is restored after loading.
     */
    private int webTabIndex = 0;

    /**
     * Every constructor creates the WebView at once, so webView is non-null until destroyWebView.
     */
    public KPBStockDetailView(Context context) {
        super(context);
        initWebView();
    }

    public KPBStockDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public KPBStockDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(logTag, "KPSStock onDetachedFromWindow");
        if (webView != null) {
            webView.loadUrl("javascript:getTabIndex()");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(logTag, "KPSStock onAttachedToWindow  webTabIndex=" + webTabIndex);
        if (!TextUtils.isEmpty(responseData) && webView != null) {
            Log.e(logTag, "KPSStock onAttachedToWindow ---------reload------------- ");
            webView.reload();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * After this, executeJs and onResult skip the view. setStock must not be called again, because
     * bindWebListeners uses webView without a null check.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(webView);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
    }

    /**
     * Listeners are bound before the request, so jsBridge is set before the loaded page can send
     * commands. Each call binds them again and starts a new first request.
     */
    public void setStock(String code, int templateType) {
        this.stockCode = code;
        this.templateType = templateType;
        bindWebListeners();
        loadStockPage();
    }

    /**
     * The name must be set before setStock, because the landscape intent reads stockName.
     */
    public void setStockWithName(String stockCode, int templateType, String stockName) {
        this.stockName = stockName;
        setStock(stockCode, templateType);
    }

    private void bindWebListeners() {
        //添加下载连接点击监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (url == null || !url.startsWith("http://")) {
                    return;
                }
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(logTag, "shouldOverrideUrlLoading url=" + url);
                if (url.startsWith("cailianpress://stockDetailLandscape")) {
                    String[] splitUrl = url.split("\\?");
                    if (splitUrl.length == 2) {
                        String[] split = splitUrl[1].split("=");
                        if (split.length == 2) {
                            int position = Integer.parseInt(split[1]);
                            Log.e(logTag, "==> Skin " + ThemeSettings.defaultSkin);
                            Log.i("KPBStockDetailView", "shouldOverrideUrlLoading: stockCode = " + stockCode + " stockName = " + stockName + " position = " + position);
                            Intent intent = new Intent(getContext(), StockGraphicDetailActivity.class);
                            intent.putExtra("INTENT_PARAMETER_CODE", stockCode);
                            intent.putExtra("INTENT_PARAMETER_NAME", stockName);
                            intent.putExtra("INTENT_PARAMETER_POSITION", position);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).overridePendingTransition(R.anim.activity_rotate_in, R.anim.activity_rotate_out);
                        }
                    }
                    return true;
                } else if (url.toLowerCase().startsWith(BRIDGE_PREFIX)) {
                    try {
                        jsBridge.handleCommand(URLDecoder.decode(url, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.error(e.getLocalizedMessage());
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(logTag, "onPageFinished  url=" + url + ",webTabIndex=" + webTabIndex);
                // Restores the saved tab by calling the page's reloacTabPosition.
                if (webTabIndex != 0) {
                    String call = "javascript:reloacTabPosition(" + webTabIndex + ")";
                    view.loadUrl(call);
                }
            }
        });

        // The command is JSON after the prefix, for example
        // {"cmd":"data","args":{...},"delay":500}. "datas" carries an array of {delay, data}
        // items, and each item becomes its own request. "data" sends the args object itself as the
        // query, with the delay read from the top level. Unknown commands are ignored, and bad
        // JSON is only logged.
        jsBridge = new BridgeCommandHandler() {
            @Override
            public void handleCommand(String cmd) {
                String jsonString = cmd.substring(BRIDGE_PREFIX.length());
                Log.e(logTag, "onWebClientCommand cmd=" + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject param = jsonObject.optJSONObject("args");
                    String action = jsonObject.optString("cmd", "");
                    Log.d(logTag, "onWebClientCommand " +
                            "\n command=" + jsonObject + "," +
                            "\n param=" + param + "," +
                            "\n action=" + action);
                    if (action.equalsIgnoreCase("datas")) {
                        if (param == null || TextUtils.isEmpty(param.toString())) {
                            return;
                        }
                        JSONArray array = param.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.optJSONObject(i);
                                int delay = data.optInt("delay", 0);
                                String q = data.optString("data");
                                requestData(q, delay);
                            }
                        }
                    } else if (action.equalsIgnoreCase("data")) {
                        if (param == null || TextUtils.isEmpty(param.toString())) {
                            return;
                        }
                        int delay = jsonObject.optInt("delay", 0);
                        requestData(param.toString(), delay);
                    }
                } catch (JSONException e1) {
                    Log.d(logTag, "JSONException=" + e1.getLocalizedMessage());
                    LogUtils.error("doCommand()", e1.getLocalizedMessage());
                }
            }
        };

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                Log.d(logTag, "webView  setWebChromeClient onJsPrompt  url=" + url + ",message=" + message);
                if (!TextUtils.isEmpty(message) && message.startsWith("cailianpress://")) {
                    String[] splitUrl = message.split("\\?");
                    if (splitUrl.length == 2) {
                        String[] split = splitUrl[1].split("=");
                        if (split.length == 2) {
                            webTabIndex = Integer.parseInt(split[1]);
                            Log.d(logTag, "webView  setWebChromeClient onJsPrompt webTabIndex=" + webTabIndex);
                        }
                    }
                }
                jsPromptResult.confirm("");
                return true;
            }
        });
    }

    /**
     * The query is the template's first HTML comment. Both the template and the query get $symbol
     * replaced by the stock code and $mtime by "0". Type 5378049 marks the first load.
     */
    private void loadStockPage() {
        htmlTemplate = getDataByTemplate();
        String htmlRequestUrl = extractTemplateMeta(htmlTemplate);
        Log.d(logTag, "KPSStock initData templateType=" + templateType + ",htmlRequestUrl=" + htmlRequestUrl);
        String[] keys = new String[]{"symbol", "mtime"};
        String[] values = new String[]{stockCode, "0"};

        htmlTemplate = replacePlaceholders(htmlTemplate, keys, values);
        htmlRequestUrl = replacePlaceholders(htmlRequestUrl, keys, values);
        StockDetailRequester.getInstance(getContext()).requestStockDetail(
                5378049, htmlRequestUrl, "", this);
    }

    @Override
    public void onResult(RequestInfo request, int status, String message, HttpResponse2 response) {
        Log.i("AAAA", "KPSStock onSetDisplayData requestInfo.requestType=" + request.requestType);
        // 5378049: initial page data; 5378050 / 5378051: refresh data requested by the page
        if (request.requestType == 5378049) {
            if (response != null && response.body != null && status == 0) {
                String res = new String(response.body);
                Log.d(logTag, "KPSStock onSetDisplayData htmlData = " + htmlTemplate + " response.data =" + response.body);
                if (webView != null) {
                    webView.loadDataWithBaseURL("file:///android_asset", fillTemplate(htmlTemplate, res), "text/html", "utf-8", null);
                }
            }
        } else if (request.requestType == 5378050
                || request.requestType == 5378051) {
            if (response != null && response.body != null && status == 0) {
                // requestData always sends an empty token, so this holds "" for those requests.
                this.requestToken = request.token;
                this.responseData = new String(response.body);

                Log.d(logTag, "KPSStock onSetDisplayData refreshRequestData requestInfoToke = " + requestToken + "  responseData = " + responseData);

                pushDataToWeb(requestToken, responseData);
            }
        }

    }

    @Override
    public void onRequest(String source, String method, String url, String params, String topic, HttpResponse2 cacheData) {
        Log.d(logTag, "KPSStock onSetCacheData");
    }

    /**
     * Does nothing once destroyWebView has run.
     */
    private void executeJs(String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * For example, TYPE_STOCK with defaultSkin true reads stock/template/stock_stock_black.html.
     * Fund flow has one template whatever the skin. A missing or empty asset falls back to
     * simple_quote.html. The bytes are decoded with the platform's default charset.
     */
    private String getDataByTemplate() {

        String skinType = "";
        switch (templateType) {
            case TYPE_INDEX:
                skinType = ThemeSettings.defaultSkin ? "stock_index_black" : "stock_index_white";
                break;
            case TYPE_PLATE:
                skinType = ThemeSettings.defaultSkin ? "stock_plate_black" : "stock_plate_white";
                break;
            case TYPE_STOCK:
                skinType = ThemeSettings.defaultSkin ? "stock_stock_black" : "stock_stock_white";
                break;
            case TYPE_F10:
                skinType = ThemeSettings.defaultSkin ? "stock_f10_black" : "stock_f10_white";
                break;
            case TYPE_FUND_FLOW:
                skinType = "stock_fundflow";
                break;
            default:
                skinType = ThemeSettings.defaultSkin ? "stock_index_black" : "stock_index_white";
                break;
        }

        String filePath = String.format(Locale.getDefault(), "stock/template/%s.html", skinType);
        byte[] data = AssetUtils.readAsset(getContext(), filePath);
        String template;
        if (data == null || data.length <= 0) {
            data = AssetUtils.readAsset(getContext(), "stock/template/simple_quote.html");
            template = new String(data);
        } else {
            template = new String(data);
        }

        return template;
    }

    /**
     * Returns the text between the first "<!--" and the first "-->". For "<!--abc-->", start is
     * 0+4=4 and end is 7, giving "abc". Returns "" when there is no comment or "-->" comes first.
     */
    private String extractTemplateMeta(String html) {
        String meta = "";
        int start = html.indexOf("<!--");
        int end = html.indexOf("-->");
        if (start >= 0 && end > 0 && start < end) {
            start += 4;
            meta = html.substring(start, end);
            return meta;
        }
        return meta;
    }

    /**
     * Each key becomes the regex \$key. Because replaceAll reads '$' and '\' in a value as group
     * syntax, values must not contain them unescaped. Keys without a matching value are skipped,
     * and a null or empty source is returned unchanged.
     */
    private String replacePlaceholders(String source, String[] keys, String[] values) {
        if (!TextUtils.isEmpty(source) && keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                if (i < values.length) {
                    source = source.replaceAll("\\$" + keys[i], values[i]);
                }
            }
            return source;
        }
        return source;
    }

    /**
     * Uses literal replace, not regex. The data is escaped so it can sit inside a JavaScript
     * string literal in the template. %config% becomes, for example,
     * {"color":0,"refreshInterval":3000}. An empty template or empty data returns the template
     * unfilled.
     */
    private String fillTemplate(String template, String data) {
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(data)) {
            String fillJsonData = escapeJsString(data);
            template = template.replace("%initData%", fillJsonData);

            JSONObject jObject = new JSONObject();
            try {
                jObject.put("color", config.color);
                jObject.put("refreshInterval", config.refreshInterval);
                template = template.replace("%config%", jObject.toString());
            } catch (JSONException e) {
                template = template.replace("%config%", "{\"color\": 0, \"refreshInterval\": 3000}");
            }
            template = template.replace("%symbol%", stockCode);
            template = template.replace("%loading%", LOADING_GIF_URL);
            return template;
        }
        return template;
    }

    /**
     * Follows data.quote.data.<symbol>. color becomes 1 when preclose > open (10.5 > 10.2 gives
     * 1), otherwise 0. A missing field gives NaN, the comparison is false, and color becomes 0. A
     * missing object level throws JSONException and leaves color unchanged.
     */
    private void updateColorFromQuote(String data, String symbol) {
        try {
            JSONObject rdata = new JSONObject(data);
            JSONObject dObject = rdata.getJSONObject("data");
            JSONObject qObject = dObject.getJSONObject("quote");
            JSONObject yObject = qObject.getJSONObject("data");
            JSONObject sObject = yObject.getJSONObject(symbol);
            Double preclose = sObject.optDouble("preclose");
            Double open = sObject.optDouble("open");
            if (preclose > open) {
                this.config.color = 1;
            } else {
                this.config.color = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string named token is sent as the query q. A positive delay (in ms) posts the request on
     * this view's handler as type 5378051; otherwise it goes out at once as 5378050. onResult
     * treats both the same way.
     */
    private void requestData(final String token, int delay) {
        if (delay > 0) {//延迟刷新
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    StockDetailRequester.getInstance(getContext()).requestStockDetail(5378051,
                            token, "", KPBStockDetailView.this);
                }
            }, delay);
        } else {
            StockDetailRequester.getInstance(getContext()).requestStockDetail(5378050,
                    token, "", KPBStockDetailView.this);
        }
    }

    /**
     * The escaped body is placed inside a single-quoted JSON string passed to KB.call. For
     * example, {"a":1} yields KB.call('{"cmd": "data", "args": {\"a\":1}}'), which JavaScript
     * reads back as valid JSON. "flag": true is added only for the token immediately_request.
     */
    private void pushDataToWeb(String token, String data) {
        Log.d(logTag, "token=" + token + ",response=" + data);
        String format;
        if (token.equals("immediately_request")) {
            format = "KB.call('{\"cmd\": \"data\", " +
                    "\"args\": %s, \"flag\": true}');";
        } else {
            format = "KB.call('{\"cmd\": \"data\", " +
                    "\"args\": %s}');";
        }

        executeJs(String.format(format, escapeJsString(data)));
    }

    /**
     * The result is valid inside either single or double quotes. U+2028 and U+2029 are escaped
     * because older JavaScript rejects them in string literals. '<' and '>' are escaped so
     * "</script>" in the data cannot end an enclosing script tag.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Sends the recall command with args false; does nothing once the WebView has been destroyed.
     */
    public void recallData() {
        executeJs("KB.call('{\"cmd\": \"recall\", " +
                "\"args\": false}');");
    }
}
