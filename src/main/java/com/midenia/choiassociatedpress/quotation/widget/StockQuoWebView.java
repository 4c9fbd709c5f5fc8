/*
 * Wraps a Tencent X5 WebView for quote pages and decides, touch by touch, whether the parent may
 * intercept. configureSettings turns on JavaScript, storage and pinch zoom without on-screen
 * buttons, and installs a client. The client's onLoadResource sets interceptTouchEnabled from each
 * loaded resource URL, and dispatchTouchEvent then keeps touches right of touchThreshold inside
 * the page while that flag is set. The same client routes custom links: landscape-chart links open
 * StockGraphicLandsActivity with stockId, quotelink: URLs go to SchemeRouter, and every
 * intercepted URL is first checked for detail-click tracking. stockId comes from loadStockUrl or
 * setStockId.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockGraphicLandsActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class StockQuoWebView extends WebView {

    private Context context;
    private int touchThreshold;
    /**
     * Starts true, so the right-hand region is kept by the page before any resource has loaded.
     */
    private boolean interceptTouchEnabled = true;
    private String eguanTypeKey;
    private String stockId;

    public StockQuoWebView(Context context) {
        this(context, null);
    }

    public StockQuoWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockQuoWebView(Context context, AttributeSet attrs, int webStyle) {
        super(context, attrs, webStyle);
        this.context = context;
        initWebView();
        // About 70% of the screen width, with integer division first. A width of 1080 gives
        // 1080/10 = 108, times 7 = 756, and a width of 1085 also gives 756.
        touchThreshold = DensityUtils.getScreenWidth(this.context) / 10 * 7;
    }

    private void initWebView() {
        configureSettings();
    }
    private void configureSettings() {
        // 透明背景
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        WebSettings webSettings = getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); // 隐藏webview缩放按钮
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
        requestFocus();
        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.i("StockQuoWebView", "onLoadResource: s = " + url);
                // 五档和明细页面时拦截右侧的触摸，其它页面交给父控件
                if (url.contains("mline_1")) {
                    return;
                }else if(url.contains("five_grade") || url.contains("volume_detail")){
                    interceptTouchEnabled = true;
                }
                else {
                    interceptTouchEnabled = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // With no parent view, the context is null and true is returned, so the URL is
                // neither routed nor loaded.
                ViewParent parent = getParent();
                final View siblingView = (View)parent;
                final Context context = siblingView != null ? siblingView.getContext() : null;
                if (context == null) {
                    return true;
                }
                trackDetailClick(s);
                if (s.startsWith("quoteapp://stockDetailLandscape")) {
                    // The position query parameter is forwarded as is, and is null when absent.
                    String position = Uri.parse(s).getQueryParameter("position");
                    Intent intent = new Intent(context, StockGraphicLandsActivity.class);
                    intent.putExtra("INTENT_PARAMETER_CODE", stockId);
                    intent.putExtra("INTENT_PARAMETER_PARAMS", position);
                    context.startActivity(intent);
                    return true;
                } else if (s.startsWith("quotelink:")) {
                    SchemeRouter.openUrl(s, context);
                    return true;
                }
                // Returning false lets the WebView load any other URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
    }

    /**
     * 明细点击事件统计
     */
    private void trackDetailClick(String s) {
        // Tracks a hit only when the key equals that label and the URL carries both start_index
        // and end_index.
        if ("明细点击".equals(eguanTypeKey) && s.contains("start_index") && s.contains("end_index")) {
            Map<String, Object> params = new HashMap<>();
            params.put("position", "明细点击");
            AnalyticsTracker.trackEventWithParams(context, "stock_details_module", params);
        }
    }

    public void setEguanTypeKey(String eguanKey) {
        eguanTypeKey = eguanKey;
    }

    public void loadStockUrl(String url, String stockCode) {
        stockId = stockCode;
        loadUrl(url);
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setUrl(String url) {
        loadUrl(url);
    }

    public WebView getWebView() {
        return this;
    }

    public void destroyWebView() {
        destroy();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentXPosition = event.getX();
        // This is re-evaluated on every event, moves included, using x in view coordinates. With a
        // threshold of 756 and the flag set, x = 800 blocks parent interception and x = 500 allows
        // it.
        if(interceptTouchEnabled && currentXPosition > touchThreshold) {
            getParent().requestDisallowInterceptTouchEvent(true);
            Log.d("MotionEvent", "屏蔽了父控件");
        }else {
            Log.d("MotionEvent", "事件传递给父控件");
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }
}
