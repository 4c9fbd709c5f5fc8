/*
 * A screen that shows one web page in an X5 WebView, with a top bar offering back, search and
 * share actions. onCreate sets up the click handlers and the WebView first, then reads the page
 * URL from the launching intent and loads it, then asks the server for share details in the
 * background; sharing does nothing until that request has succeeded. WebClient lets ordinary links
 * load in place but takes over URLs with the app's own scheme prefix: error URLs either reload the
 * page or show a toast, and all other scheme URLs go to SchemeRouter. onResume and onPause time
 * each visit and report it as an analytics event, and onDestroy detaches and destroys the WebView.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.bean.ShareInfo;
import com.midenia.choiassociatedpress.search.SearchMainActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的WebView页面
 */
public class QuoSimpleWebView extends BaseActivity {

    private static final String TAG = "QuoSimpleWebView";

    /**
     * Intent extra key under which the caller passes the page URL; parseIntent reads it.
     */
    public final static String SIMPLE_WEB_URL = "simple_web_url";

    /**
     * Set in onResume and read in onPause, so every pause measures the time since the latest
     * resume.
     */
    private Date resumeTime; //页面启动时间
    private WebView webView;
    private View cover;
    private ShareInfo shareData;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview_layout);
        initViews();
        // Must run after initViews, because parseIntent calls webView.loadUrl and webView is only
        // assigned in initWebView.
        parseIntent();
        // The request is asynchronous and only its success path stores a result, so shareData
        // stays null until then and tapping share is silently ignored.
        loadShareData();
    }

    private void initViews() {
        setClickListeners();
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The elapsed value is sent with an "s" suffix, so a difference of 90 is reported as
        // "90s".
        long time = DateUtils2.diffSeconds(resumeTime, new Date());
        Map<String, Object> map = new HashMap<>();
        map.put("title", "全部板块");
        map.put("time", time + "s");
        // The event name and the "全部板块" title are fixed here, whatever URL the page showed.
        AnalyticsTracker.trackEventObject(this, "allplates", map);
    }

    private void parseIntent() {
        Intent intentObj = getIntent();
        if (intentObj != null) {
            webUrl = intentObj.getStringExtra(SIMPLE_WEB_URL);
        }
        Log.d(TAG, "parseIntent mWebUrl=" + webUrl);
        // When the extra is missing or blank nothing is loaded, so onPageFinished never runs and
        // the cover stays visible.
        if (StringUtils2.isNotBlank(webUrl)){
            webView.loadUrl(webUrl);
        }
    }

    private void setClickListeners() {
        findViewById(R.id.web_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.web_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("from", SearchMainActivity.FROM_HANGQING);
                ActivityNavigator.startActivityWithNetworkCheck(QuoSimpleWebView.this,
                        SearchMainActivity.class, bundle);
                AnalyticsTracker.openSearch(QuoSimpleWebView.this);
            }
        });

        findViewById(R.id.web_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick filters rapid repeated taps so one burst of taps opens only one
                // share flow.
                if (!CommonUtils.isFastClick()){
                    share();
                }
            }
        });
    }

    private void share() {
        if (shareData != null){
            // On Android 9 or later with a manufacturer string of exactly "HUAWEI",
            // HiddenShareActivity is started first, and the share call below still runs right
            // after it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                Intent intent = new Intent(this, HiddenShareActivity.class);
                startActivity(intent);
            }
            ShareUtils.getInstance().createParams()
                    .setTitle(shareData.shareTitle)
                    .setExtraTitle(shareData.shareTitle)
                    .setContent(shareData.shareBrief)
                    .setExtraContent(shareData.shareBrief)
                    .setUrl(shareData.shareUrl)
                    .setImageUrl(shareData.shareImg)
                    .setDefaultBitmap(((BitmapDrawable) (getResources().getDrawable(R.drawable.share_default_icon))).getBitmap())
                    .setListener(new ShareUtils.ShareListener(0, this))
                    .share(this);
        }
    }



    /**
     * 初始化WebView
     */
    private void initWebView() {
        cover = findViewById(R.id.simple_webView_cover);
        webView = (WebView) findViewById(R.id.simple_webView);
        // The X5 extension is null when the X5 core is not in use, so the scrollbar setting is
        // applied only when it is present.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        WebClient webviewClient = new WebClient();

        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load go to the network even though DOM storage, database and
        // app cache are enabled above.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // The client is installed before parseIntent calls loadUrl, so the first page load already
        // reaches WebClient.
        webView.setWebViewClient(webviewClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
    }

    private void handleScheme(String url) {
        // Any scheme URL containing "error?message" is treated as an error report rather than
        // routed.
        if (url.contains("error?message")) {
            handleErrorUrl(url, webView);
        } else {
            SchemeRouter.openUrl(url, this);
        }
    }

    private void handleErrorUrl(String url, WebView webView) {
        // The message is everything after the last '='; for example a URL ending in
        // "error?message=reload" gives "reload" and reloads the page, while any other text is
        // shown as a toast.
        String message = Uri.decode(url).substring(url.lastIndexOf("=") + 1);
        if ("reload".equals(message)) {
            webView.reload();
        } else {
            ToastUtils.show(message);
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops the WebView from loading the URL itself; only URLs starting
            // with the app scheme are taken over, and everything else loads normally.
            boolean override = false;
            Logger2.logError("shouldOverrideUrlLoading url=" + url);
            if (!StringUtils2.isBlank(url) && url.startsWith("examplenews://")) {
                override = true;
                handleScheme(url);
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 页面加载完毕
            cover.setVisibility(View.GONE);
            Log.d(TAG, "ShellWebChromeClient WebViewClient onPageFinished");
        }
    }


    /**
     * 释放掉WebView
     */
    private void releaseWebView() {
        // The null check, together with clearing the field below, makes a second release call do
        // nothing.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }

    private void loadShareData(){
        QuotationApi.getPlateConfig(new ResultCallback2<ShareInfo>() {
            @Override
            public void onSuccess(@NonNull ShareInfo data) {
                // Only success is handled; a failed request leaves shareData null and the share
                // button inactive.
                shareData = data;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

}
