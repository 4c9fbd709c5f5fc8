/*
 * A full-screen landscape screen shows one stock chart in a WebView. onCreate makes the window
 * title-less and full-screen, reads the code and chart position from the intent, and then
 * loadChart builds the url, configures the WebView and loads it. The page closes the screen by
 * navigating to one fixed custom url.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

public class StockGraphicLandsActivity extends BaseActivity   {
    private WebView webView;
    private String stockCode;
    /**
     * Default chart position; readIntent overwrites it with the intent extra whenever an intent is
     * present.
     */
    private String position = "dkline";
    private Context context;
    public static final String INTENT_PARAMETER_PARAMS = "INTENT_PARAMETER_PARAMS";
    public static final String INTENT_PARAMETER_CODE = "INTENT_PARAMETER_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_stock_graphic_land);
        // context is stored before initViews because loadChart uses it for the theme color lookup.
        context = this;
        readIntent();
        initViews();
    }
    private void readIntent(){
        if(getIntent() != null){
            stockCode = getIntent().getStringExtra(INTENT_PARAMETER_CODE);
            position = getIntent().getStringExtra(INTENT_PARAMETER_PARAMS);
        }
        Log.i("setWebViewClient","stockkLine: s=" +position);
    }
    private void initViews(){
        webView = (WebView) findViewById(R.id.webview);
        loadChart();
    }
    private void loadChart() {
        // The stock code goes in as a path segment and the position as a query parameter. For
        // example, version 1.2.3 on the light skin gives quotationUrl +
        // "123/sh000001/android?token=...&skinMode=white&orientation=landscape&position=dkline".
        String url = String.format(Locale.CHINA,
                "%s/%s/android?token=%s&skinMode=%s&orientation=landscape&position=%s",
                AppConfig.quotationUrl + AppInfoUtils.getVersionName().replace(".", ""),
                 stockCode,
                UserSession.getToken(),
                ThemeSettings.defaultSkin ? "black" : "white", position);
        // The themed background is applied before loadUrl, so it is already in place while the
        // page loads.
        webView.setBackgroundColor(CommonUtils.getThemeColor(context, R.color.skin_1E222A_FFFFFF,
                R.color.skin_1E222A_FFFFFF_white));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the query holds the user token, so it is left out of the log
                Log.i("setWebViewClient","onPageFinished: s=" + (url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every url returns false, which leaves loading to the WebView; the one custom url
                // also finishes this activity and returns the user to the previous screen.
                if(url!=null) {
                    if("exampleapp://stockDetailPsortrait".equals(url)){
                        finish();
                    }
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("setWebViewClient","onReceivedError: ");

            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }
}
