/*
 * Supplies a single row that shows a web chart for a stock or an index. getView builds a new
 * DataListItemView, sizes its placeholder to the display height and gives it an attachedCallback.
 * When the view runs that callback, it builds a local template URL from the stock id and the
 * cached cdn_version and loads it. It also installs a WebViewClient that, once the page finishes,
 * resizes the placeholder to the web view's height and switches the page's night mode to match the
 * app theme. SSL errors cancel the load, and item changes, refresh and pulling are all turned off.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.quotation.widget.DataListItemView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class StockChartProvider implements ItemsProvider<Object> {
    public static final String CHART_INDEX_URL = "https://img.newsapp.example/html/stock/charts_index_ver201611.html";

    /**
     * The test or production template is chosen once, when the class is initialised, from
     * AppConfig.IS_TEST_ENV. STOCK_TEMPLATE_URL follows the same rule.
     */
    private static final String INDEX_TEMPLATE_URL = AppConfig.IS_TEST_ENV ?
            "file:///android_asset/stock/template/charts_index_test.html"
            :
            "file:///android_asset/stock/template/charts_index.html";
    private static final String STOCK_TEMPLATE_URL = AppConfig.IS_TEST_ENV ?
            "file:///android_asset/stock/template/charts_stock_test.html"
            :
            "file:///android_asset/stock/template/charts_stock.html";
    /**
     * Preferences file "refreshSlogan", read only for the cdn_version value that is appended as
     * the ver parameter.
     */
    platform.util.SharedPrefs prefs;
    protected String stockId;
    protected String stockType;
    protected Context context;

    public StockChartProvider(Context context, String stockId, String stockType) {
        this.context = context;
        this.stockId = stockId;
        this.stockType = stockType;
        prefs = new platform.util.SharedPrefs(context, "refreshSlogan");
    }

    @NonNull
    @Override
    public List<Object> getItems() {
        return Collections.singletonList(new Object());
    }

    @Override
    public void setItems(@NonNull List<Object> items) {

    }

    @Override
    public void addItems(@NonNull List<Object> items) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is created on every call and convertView is ignored, so rows are never
        // recycled.
        DataListItemView dataView = new DataListItemView(context);
        dataView.attachedCallback = new Action1<DataListItemView>() {
            @Override
            public void call(DataListItemView itemView) {
                Log.d("AAAA", "DataAdapterItemsProvider stockId=" + stockId + ",stockTypeName=" + stockType);
                String url;
                // Indexes use the index chart template, everything else the stock template
                switch (stockType) {
                    case "idx":
                        // For example, stockType "idx" and stockId "X" give INDEX_TEMPLATE_URL +
                        // "?market_id=X&ver=" followed by the cached version.
                        url = INDEX_TEMPLATE_URL + "?market_id=" + stockId + "&ver=" + prefs.getString("cdn_version", "");
                        break;
                    default:
                        url = STOCK_TEMPLATE_URL + "?stock_id=" + stockId + "&ver=" + prefs.getString("cdn_version", "");
                        break;
                }
                // The toast only warns, and the URL is loaded anyway.
                if (!platform.util.NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show("网络不可用");
                }
                itemView.getDataWebView().loadUrl(url);
                itemView.getDataWebView().setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The placeholder follows the web view's rendered height, so a view 1200
                        // pixels tall makes the placeholder 1200 pixels, replacing the
                        // display-height value set earlier.
                        dataView.getPlaceHolder().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getHeight()));
                        // Calls JavaScript functions that the template page must define: a true
                        // defaultSkin turns night mode on, and false turns it off.
                        if (ThemeSettings.defaultSkin)
                            view.loadUrl("javascript:enter_night_mode()");
                        else
                            view.loadUrl("javascript:exit_night_mode()");
                    }


                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // A page with a certificate error is never shown, because the load is
                        // cancelled.
                        handler.cancel();
                    }
                });
            }
        };
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getSize(outPoint);
        // Until the page finishes loading, the row fills one screen height, for example 1920
        // pixels on a 1080x1920 display.
        dataView.getPlaceHolder().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outPoint.y));
        return dataView;
    }

    @Override
    public int getItemViewType(int position) {
        // FtenItemsProvider returns the same view type, 4.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }
}
