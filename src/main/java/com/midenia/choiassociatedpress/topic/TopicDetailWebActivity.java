/*
 * Shows a topic page in a WebView, loading the URL from the "url" extra with signed skin and
 * app-version query parameters added. A loading overlay covers the page while it loads, and a load
 * error reveals a failure overlay whose refresh button reloads the page. Stock links open the
 * native stock screen, and other links go to the scheme router. Share data is fetched separately
 * by topic id, and the share button does nothing until that fetch has stored a result.
 */
package com.midenia.choiassociatedpress.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import platform.util.NetworkUtil;

public class TopicDetailWebActivity extends BaseActivity {
    /**
     * Starts as the intent's URL and loses its query string once buildPageUrl runs.
     */
    private String url;
    /**
     * The last path segment of the URL, ignoring its query; for example .../topic/123?x=1 gives
     * 123. It is the id used for the share request.
     */
    private String topicId;
    private WebView webView;
    private View loadingView;
    private View networkFailView;
    /**
     * Stays null until the share request succeeds. The refresh button fetches it again while it is
     * still null.
     */
    private TopicShare topicShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_web);
        url = getIntent().getStringExtra("url");
        topicId = Uri.parse(url).getLastPathSegment();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_topic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });
        webView = findViewById(R.id.topic_detail_web);
        loadingView = findViewById(R.id.avi_loading_root);
        networkFailView = findViewById(R.id.network_fail_layout);
        // The failure overlay sits over the WebView, and giving it a listener makes it consume
        // taps so they never reach the page below.
        networkFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件
            }
        });
        networkFailView.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps and does nothing when no network is available, which
                // leaves the failure overlay in place.
                if (!CommonUtils.isFastClick() && NetworkUtil.isNetworkAvailable(TopicDetailWebActivity.this)) {
                    showLoading();
                    webView.reload();
                    if (topicShare == null) {
                        loadTopicShare();
                    }
                }
            }
        });
        // 基本配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // 打开本地缓存提供JS调用
        webSettings.setDomStorageEnabled(true);
        // 加载大图
        webSettings.setUseWideViewPort(true);
        // 自动缩放
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否允许JavaScript脚本运行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // https
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 页面是https，图片是http协议无法显示
        // optimise
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with the disabled app cache and the no-cache request headers below, this makes
        // each load come from the network rather than from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存模式
        webSettings.setAppCacheEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheMaxSize(0);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The client drives the overlays: a page start shows loading and hides the failure view,
        // an error shows the failure view, and a finished page hides loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                networkFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrideUrl;
                // Example: a link ending in /stock/market/600000 opens the stock screen with code
                // 600000. Returning true stops the WebView from loading that link itself.
                if (url.contains("/stock/market/")) {
                    String code = url.substring(url.lastIndexOf("/") + 1);
                    Intent intent = StockDetailActivity.newIntent(TopicDetailWebActivity.this, code);
                    startActivity(intent);
                    overrideUrl = true;
                } else {
                    // For any other link, the router's result decides: true keeps the WebView from
                    // loading the URL, and false lets it load in place.
                    overrideUrl = SchemeRouter.openUrl(url, TopicDetailWebActivity.this);
                }
                return overrideUrl;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        webView.loadUrl(buildPageUrl(), headers);
        // Runs alongside the page load, and its result arrives later through the callback.
        loadTopicShare();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and closes the screen only when no history
        // is left.
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    private String buildPageUrl() {
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("skinMode", ThemeSettings.defaultSkin ? "black" : "white");
        pairs.put("os", "android");
        pairs.put("sv", AppConfig.appVersionName);
        String sign = SignedHttp.sign(pairs);
        pairs.put("sign", sign);
        int end = url.indexOf("?");
        if (end != -1) {
            url = url.substring(0, end);
        }
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private void loadTopicShare() {
        TopicShareApi.loadShareTopic(topicId, new ResultCallback2<TopicShare>() {
            @Override
            public void onResult(@NonNull TopicShare response) {
                topicShare = response;
            }
        });
    }

    private void shareTopic() {
        if (topicShare != null) {
            // On Android P and later, and only for one device maker, HiddenShareActivity is
            // started before the share request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                Intent intent = new Intent(this, HiddenShareActivity.class);
                startActivity(intent);
            }
            ShareUtils.getInstance().createParams().setTitle(topicShare.title)
                    .setImageUrl(topicShare.imageUrl)
                    .setText(topicShare.brief)
                    .setUrl(topicShare.url)
                    .setShareListener(new ShareUtils.ShareListener(0, this, ""))
                    .share(this);
        }
    }

    /**
     * Also hides the failure overlay, so each retry or new page start clears an earlier error.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        networkFailView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Entry point; onCreate needs the url extra set here to parse the topic id and build the page
     * URL.
     */
    public static void showActivity(Context context, String url) {
        Intent intent = new Intent(context, TopicDetailWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
