/*
 * Keeps a single process-wide pair of preloaded quotation web views, a general one and a stock
 * one, and runs JavaScript inside them. init creates both views with the application context,
 * works out the content size in density-independent units and starts loading each view's init
 * page. The evaluate methods and drawStock and drawIndex then run script in those pages. The view
 * fields stay null until init runs, and destroy releases both views.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Locale;

public class QuoWebViewManager {

    private QuoWebView quoWebView;
    private StockQuoWebView stockWebView;

    private float contentHeight;
    private float contentWidth;

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static QuoWebViewManager INSTANCE = new QuoWebViewManager();
    }

    public static QuoWebViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        final Context context = MyApplication.getApp();
        stockWebView = new StockQuoWebView(context);
        quoWebView = new QuoWebView(context);

        // Converting 300 dp to pixels and dividing by density gives back a dp-scale height; the
        // width likewise divides the screen width in pixels by density.
        float density = context.getResources().getDisplayMetrics().density;
        float contentHeightTemp = DensityUtils.dpToPx(context, 300.0F);
        contentHeight = contentHeightTemp / density;
        contentWidth = DensityUtils.getScreenWidth(context) / density;

        loadPages();
    }

    private void loadPages() {
        // 预加载行情初始化数据页面
        loadStockPage();

        // 预加载首页
        loadIndexPage();
    }

    /**
     * The URL is the base URL plus the version name with dots removed (so "7.0.0" gives "700"),
     * then the page name, with the skin and the dp sizes as query values; defaultSkin true selects
     * "black".
     */
    private void loadStockPage() {
        // 预加载行情初始化数据页面
        String stockUrl = String.format(Locale.CHINA, "%s/%s/android?skinMode=%s&androidCHeight=%s&androidCWidth=%s",
                AppConfig.quotationUrl + AppInfoUtils.getVersionName().replace(".", ""), "stockportraitinit",
                ThemeSettings.defaultSkin ? "black" : "white", contentHeight, contentWidth);

        // This load goes through the StockQuoWebView wrapper itself, while the index page is
        // loaded on the inner view returned by getWebView().
        stockWebView.loadUrl(stockUrl);
    }

    private void loadIndexPage() {
        // Skips the preload when there is no inner view; the URL differs from the stock one only
        // in the page segment.
        if (quoWebView.getWebView() != null) {
            // 预加载首页
            String url = String.format(Locale.CHINA, "%s/%s/android?skinMode=%s&androidCHeight=%s&androidCWidth=%s",
                    AppConfig.quotationUrl + AppInfoUtils.getVersionName().replace(".", ""), "indexportraitinit",
                    ThemeSettings.defaultSkin ? "black" : "white", contentHeight, contentWidth);
            quoWebView.getWebView().loadUrl(url);
        }
    }

    /**
     * Runs drawInit() in the stock page, so it depends on the page that init started loading.
     */
    public void drawStock() {
        evaluateStockJs("drawInit()");
    }

    public void drawIndex() {
        evaluateIndexJs("drawInit()");
    }

    /**
     * The script gets a "javascript:" prefix, and the callback only logs the returned value
     * together with the script, at error level.
     */
    public void evaluateIndexJs(final String js) {
        if (quoWebView != null && quoWebView.getWebView() != null) {
            // Evaluate basic JavaScript in the WebView.
            quoWebView.getWebView().evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                @Override public void onReceiveValue(final String s) {
                    Logger2.logError("evaluateJavascriptIndex onReceiveValue s=" + s + ",js=" + js);
                }
            });
        }
    }

    /**
     * Same pattern on the stock view, guarded by a null check on the wrapper.
     */
    public void evaluateStockJs(final String js) {
        if (stockWebView != null) {
            // Evaluate basic JavaScript in the WebView.
            stockWebView.getWebView().evaluateJavascript("javascript:" +  js, new ValueCallback<String>() {
                @Override public void onReceiveValue(final String s) {
                    Logger2.logError("evaluateJavascript mWebView onReceiveValue s=" + s + ",js=" + js);
                }
            });
        }
    }

    public QuoWebView getQuoWebView() {
        return quoWebView;
    }

    public StockQuoWebView getStockWebView() {
        return stockWebView;
    }

    /**
     * A view is skipped if init never created it; both fields keep their references after
     * destruction.
     */
    public void destroy() {
        if (quoWebView != null) {
            quoWebView.destroyWebView();
        }
        if (stockWebView != null) {
            stockWebView.destroyWebView();
        }
    }
}
