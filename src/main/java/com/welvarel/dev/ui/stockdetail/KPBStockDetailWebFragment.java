/*
 * Shows stock detail in a WebView built from an HTML template asset and exchanges data with the
 * page in both directions. On view creation it picks a template, fills in the symbol tokens and
 * requests initial data described by the template's first HTML comment; the response is put into
 * the template and loaded as HTML. The page then sends commands as URLs with the bridge prefix,
 * which become further immediate or delayed data requests, and their responses are pushed back
 * with KB.call. After the page has loaded and the fragment is visible, it sends init once and
 * recall after that.
 */
package com.welvarel.dev.ui.stockdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvarel.dev.KPBBaseFragment;
import com.welvarel.dev.request.StockDetailRequester;
import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.model.StockViewConfig;
import com.welvarel.dev.net.http.HttpResponse2;
import com.welvarel.dev.util.AssetUtils;
import com.welvarel.dev.util.LogUtils;
import com.midenia.choiassociatedpress.R;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KPBStockDetailWebFragment extends KPBBaseFragment {

    /**
     * Values for the type argument: TYPE_F10 and TYPE_FUND_FLOW select fixed templates, and any
     * other value picks a template from stockTemp.
     */
    public static final int TYPE_STOCK     = 0x00;
    public static final int TYPE_F10       = 0x01;
    public static final int TYPE_FUND_FLOW = 0x02;

    private static final String KEY_STOCK_CODE = "ARG_STOCK_CODE";
    private static final String KEY_STOCK_TEMP = "ARG_STOCK_TEMP";
    private static final String KEY_STOCK_TYPE = "ARG_STOCK_TYPE";

    /**
     * URLs that start with this prefix, compared case-insensitively, are intercepted as commands,
     * and the text after the prefix is parsed as JSON.
     */
    private static final String BRIDGE_PREFIX    = "kpb://bridge/?a=";
    private static final String LOADING_GIF_URL = "file:///android_asset/images/loading.gif";

    private String stockCode;
    private String stockTemp;
    private int    stockType;

    /**
     * Template HTML after token replacement, kept until the initial data response arrives in
     * onResult.
     */
    private String template;

    /**
     * Static, so all instances share it; each setupWebView replaces it with a Handler on the
     * calling thread, and delayed data requests are posted to it.
     */
    private static Handler handler;

    private WebView webView;

    /**
     * Assigned in setupListeners; the WebViewClient passes each intercepted bridge URL to it.
     */
    public BridgeCommandHandler bridgeHandler;

    /**
     * Supplies the color and refresh interval written into the page's %config% token; newInstance
     * makes sure it is not null.
     */
    public StockViewConfig config;
    /**
     * initialized records that init has been sent, so later showings send recall; pageLoaded
     * becomes true on the first onPageFinished.
     */
    private boolean initialized;
    private boolean pageLoaded;

    public static KPBStockDetailWebFragment newInstance(String stockCode, String stockTemp, int type) {
        return newInstance(stockCode, stockTemp, type, null);
    }

    /**
     * Stores the code, template name and type as fragment arguments, which onCreate reads back; a
     * null config is replaced by a default StockViewConfig.
     */
    public static KPBStockDetailWebFragment newInstance(String stockCode, String stockTemp, int type, StockViewConfig config) {
        KPBStockDetailWebFragment fragment = new KPBStockDetailWebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STOCK_CODE, stockCode);
        args.putString(KEY_STOCK_TEMP, stockTemp);
        args.putInt(KEY_STOCK_TYPE, type);
        fragment.setArguments(args);
        if (config != null) {
            fragment.config = config;
        } else {
            fragment.config = new StockViewConfig();
        }
        return fragment;
    }

    /**
     * Latest visibility reported by onVisibilityChanged; onPageFinished checks it, so init waits
     * until the page has loaded and the fragment is visible.
     */
    protected boolean visible;

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isAdded) {
        LogUtils.debug(
                "KPBStockDetailWebFragment.setUserVisibleHint()" + "----isVisible: " + visible + " mStockCode: " + stockCode);
        if (isVisibleToUser) {
            visible = true;
            initOrRecall();
        } else {
            visible = false;
        }
    }

    /**
     * Does nothing until the page has loaded. The first call sends {"cmd": "init"}, and later
     * calls send recall with args false, whereas the public recall() sends true.
     */
    protected void initOrRecall() {
        if (!pageLoaded) {
            return;
        }
        if (initialized) {
            String js = "KB.call('{\"cmd\": \"%s\", \"args\": %s}');";
            js = String.format(js, "recall", "false");
            evaluateJs(js);
        } else {
            initialized = true;
            String js = "KB.call('{\"cmd\": \"%s\"}');";
            js = String.format(js, "init");
            evaluateJs(js);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the stock fields before onCreateView uses them; stockType falls back to TYPE_STOCK
        // when the argument is absent.
        if (getArguments() != null) {
            stockCode = getArguments().getString(KEY_STOCK_CODE);
            stockTemp = getArguments().getString(KEY_STOCK_TEMP);
            stockType = getArguments().getInt(KEY_STOCK_TYPE, TYPE_STOCK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView must be bound before setupWebView configures it and setupListeners attaches
        // the clients; setupWebView also starts the initial request.
        View view = inflater.inflate(R.layout.fragment_stock_detail_web, container, false);
        bindWebView(view);
        setupWebView();
        setupListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.loadUrl("");
    }

    private void bindWebView(View view) {
        webView = (WebView) view.findViewById(R.id.stock_detail_qoute_webview);
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        handler = new Handler();

        template = loadTemplate();

        // The comment is taken before token replacement, and then $symbol and $mtime are replaced
        // in both the template and the comment text, which becomes the body of request type
        // 5378049.
        String rawInitData = extractTemplateComment(template);
        String[] keys      = new String[] {"symbol", "mtime"};
        String[] values    = new String[] {stockCode, "0"};

        template = replaceTokens(template, keys, values);
        rawInitData = replaceTokens(rawInitData, keys, values);

        // The fragment itself is the callback, so the response comes back in onResult under the
        // same request type.
        StockDetailRequester.getInstance(getActivity())
                            .requestStockDetail(5378049, rawInitData, "", this);
    }

    private void setupListeners() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Bridge URLs are percent-decoded and handed to bridgeHandler, and returning true
                // keeps the WebView from navigating to them; any other URL loads normally.
                if (url != null && url.toLowerCase().startsWith(BRIDGE_PREFIX)) {
                    try {
                        bridgeHandler.handleCommand(URLDecoder.decode(url, "UTF-8"));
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
                // Only the first finished load sets pageLoaded. If the fragment is visible, init
                // is sent now; otherwise it is sent when onVisibilityChanged later reports
                // visibility.
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (visible) {
                        initOrRecall();
                    }
                }
            }

        });

        bridgeHandler = new BridgeCommandHandler() {

            @Override
            public void handleCommand(String url) {
                // Expects either {"cmd": "datas", "args": {"data": [{"data": ..., "delay": n},
                // ...]}} or {"cmd": "data", "args": {...}, "delay": n}. For "data", the whole args
                // object is the request body and the delay is read from the top level; for
                // "datas", each entry carries its own body and delay. Other commands are ignored,
                // and malformed JSON is logged.
                String args = url.substring(BRIDGE_PREFIX.length());

                try {
                    JSONObject command = new JSONObject(args);
                    JSONObject data    = command.optJSONObject("args");
                    String     cmd     = command.optString("cmd", "");
                    if (cmd.equalsIgnoreCase("datas")) {
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            JSONArray dataArray = data.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject object = dataArray.optJSONObject(i);
                                    int        delay  = object.optInt("delay", 0);
                                    dispatchData(object.optString("data"), delay);
                                }
                            }
                        }
                    } else if (cmd.equalsIgnoreCase("data")) {
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            int delay = command.optInt("delay", 0);
                            dispatchData(data.toString(), delay);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error("doCommand()", e.getLocalizedMessage());
                }
            }
        };
    }

    @Override
    public void onResult(RequestInfo request, int errorCode, String errorMessage, HttpResponse2 response) {
        // Type 5378049 is the initial data: its body is filled into the template and loaded with
        // the asset base URL, so relative asset paths resolve. Types 5378050 and 5378051 answer
        // page requests and go back through sendData, where the request token chooses the variant.
        // Body bytes are decoded with the default charset.
        if (request.requestType == 5378049) {
            String content = new String(response.body);
            webView.loadDataWithBaseURL("file:///android_asset", fillTemplate(template, content), "text/html", "utf-8", null);
        } else if (request.requestType == 5378050
                   || request.requestType == 5378051) {
            String content = new String(response.body);
            sendData(request.token, content);
        }
    }

    private void evaluateJs(final String js) {
        // Runs script by loading a javascript: URL; callers build a KB.call with a JSON string
        // inside single quotes.
        webView.loadUrl("javascript:" + js);
    }

    /**
     * F10 and fund-flow types choose fixed templates, and any other type matches the start of
     * stockTemp case-insensitively, with simple_stock as the default. For example, type 0 with
     * stockTemp "IDX_CN_SH" reads stock/template/simple_index.html. If reading the chosen asset
     * yields null or no bytes, simple_quote.html is read instead.
     */
    private String loadTemplate() {
        String template = "simple_stock";
        switch (stockType) {
            default:
                if (stockTemp.toUpperCase().startsWith("STK_CN_A") || stockTemp.toUpperCase().startsWith("STK_CN_B")) {
                    template = "simple_stock";
                } else if (stockTemp.toUpperCase().startsWith("IDX_CN")) {
                    template = "simple_index";
                } else if (stockTemp.toUpperCase().startsWith("QF_CN")) {
                    template = "cn_exchange_fund";
                }
                break;
            case TYPE_FUND_FLOW:
                template = "simple_fundflow";
                break;
            case TYPE_F10:
                template = "simple_f10";
                break;
        }
        String assetPath                = String.format(Locale.getDefault(), "stock/template/%s.html", template);
        byte[] stockQuoteTemplateBuffer = AssetUtils.readAsset(getActivity(), assetPath);
        String templateStr              = "";
        if (stockQuoteTemplateBuffer != null && stockQuoteTemplateBuffer.length > 0) {
            templateStr = new String(stockQuoteTemplateBuffer);
        } else {
            templateStr = new String(AssetUtils.readAsset(getActivity(), "stock/template/simple_quote.html"));
        }
        return templateStr;
    }

    // The first HTML comment of the template holds the data of the initial request.
    private String extractTemplateComment(String templateStr) {
        // Returns the text between the first "<!--" and the first "-->". If either marker is
        // missing or the close marker comes first, it returns an empty string; for example,
        // "<!--{"a":1}-->" gives {"a":1}.
        int    begin    = templateStr.indexOf("<!--");
        int    end      = templateStr.indexOf("-->");
        String dataInit = "";
        if (begin >= 0 && end > 0 && begin < end) {
            begin += 4;
            dataInit = templateStr.substring(begin, end);
        }
        return dataInit;
    }

    /**
     * Each token is matched as a regex after a literal '$', so "$symbol" becomes the stock code,
     * and tokens without a matching replacement are skipped. Replacements are regex replacement
     * text, in which '$' and '\' are special.
     */
    private String replaceTokens(String template, String[] tokens, String[] replacements) {
        String result = template;
        if (TextUtils.isEmpty(template) || tokens == null || tokens.length <= 0) {
            return result;
        }
        for (int i = 0; i < tokens.length; i++) {
            if (i < replacements.length) {
                result = result.replaceAll("\\$" + tokens[i], replacements[i]);
            }
        }
        return result;
    }

    /**
     * Returns the template unchanged when the template or the data is empty. Otherwise each \" in
     * the data becomes \\" before it fills %initData%, the config JSON fills %config% (with fixed
     * defaults if building the JSON throws), and then %symbol% and %loading% are filled.
     */
    private String fillTemplate(String template, String dataInit) {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(dataInit)) {
            return template;
        }
        template = template.replace("%initData%", dataInit.replace("\\\"", "\\\\\""));
        JSONObject configObj = new JSONObject();
        try {
            configObj.put("color", this.config.color);
            configObj.put("refreshInterval", this.config.refreshInterval);
            template = template.replace("%config%", configObj.toString());
        } catch (JSONException e) {
            template = template.replace("%config%", "{\"color\": 0, \"refreshInterval\": 3000}");
        }
        return template.replace("%symbol%", stockCode).replace("%loading%", LOADING_GIF_URL);
    }

    /**
     * The delay is in milliseconds: a positive delay sends request type 5378051 later through the
     * shared handler, and any other delay sends 5378050 at once. Both responses come back in
     * onResult.
     */
    private void dispatchData(final String obj, int delay) {
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StockDetailRequester.getInstance(getActivity())
                            .requestStockDetail(5378051, obj, "", KPBStockDetailWebFragment.this);
                }
            }, delay);
        } else {
            StockDetailRequester.getInstance(getActivity())
                    .requestStockDetail(5378050, obj, "", KPBStockDetailWebFragment.this);
        }
    }

    /**
     * The content is inserted unquoted as args, so it must be JSON text; for example, {"p":1}
     * gives KB.call('{"cmd": "data", "args": {"p":1}}');. When the request token is
     * "immediately_request", "flag": true is added.
     */
    private void sendData(final String mode, final String content) {
        String js = "KB.call('{\"cmd\": \"data\", \"args\": %s}');";
        if (mode.equals("immediately_request")) {
            js = "KB.call('{\"cmd\": \"data\", \"args\": %s, \"flag\": true}');";
        }
        js = String.format(js, content);
        evaluateJs(js);
    }

    /**
     * Asks the page to recall with args true; unlike initOrRecall, it does not check pageLoaded
     * first.
     */
    public void recall() {
        String js = "KB.call('{\"cmd\": \"%s\", \"args\": %s}');";
        js = String.format(js, "recall", "true");
        evaluateJs(js);
    }
}
