/*
 * Hosts a stock chart page in an X5 web view. It tells the page's script to start or stop drawing
 * as the fragment becomes visible or hidden. Links in the app's own scheme are turned into native
 * navigation or error handling. The web view is created once per fragment instance and destroyed
 * in onDestroy, after which script calls are skipped.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StockWebFragment extends Fragment {
    private WebView webView;
    private NestedScrollView scrollView;
    private String url;
    private Context context;
    private View rootView;

    /**
     * The page address travels in the arguments under "stock_url".
     */
    public static StockWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("stock_url", url);
        StockWebFragment fragment = new StockWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The context is captured here and later used by initWebView and the scheme router.
        context = getContext();
        if (args != null) {
            url = args.getString("stock_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so returning to this page in a pager reuses the loaded page
        // instead of reloading it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_web, container, false);
            initWebView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, while webView is still null; evaluateScript then does
        // nothing.
        if (getUserVisibleHint()) {
            evaluateScript(webView, "startDrawStock()");
        } else {
            evaluateScript(webView, "stopDrawStock()");
        }
    }

    private void initWebView(View rootView) {
        webView = rootView.findViewById(R.id.webview);
        scrollView = rootView.findViewById(R.id.fl_web);
        // A transparent background lets the surrounding layout show through until the page paints.
        webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        StockWebViewClient webClient = new StockWebViewClient();
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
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
        // LOAD_NO_CACHE, together with clearCache before loading, makes each load fetch fresh
        // chart data.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        if (StringUtils2.isNotBlank(url)) {
            Log.i("StockWebFragment", "url = " + url);
            // Posting delays the load until the view is attached to a window.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                    webView.loadUrl(url);
                    // A page loaded while hidden is told to stop drawing, matching the current
                    // visibility.
                    if (!getUserVisibleHint()) {
                        evaluateScript(webView, "stopDrawStock()");
                    }
                }
            });
        }
    }

    /**
     * The "javascript:" prefix is added here, so callers pass only the call expression; results
     * are only logged.
     */
    private void evaluateScript(WebView mWebView, final String script) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:" + script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                    Log.e("StockWebFragment", "StockWebFragment mWebView onReceiveValue s=" + s + ",js=" + script);
                }
            });

        }

    }

    class StockWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.logError("shouldOverrideUrlLoading url=" + url);
            boolean scheme_flag = false;
            // links in the app's own scheme are handled natively
            if (!StringUtils2.isBlank(url)) {
                if ((url.startsWith("cailianshe://"))) {
                    handleUrl(url);
                    scheme_flag = true;
                }
            }
            return scheme_flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("StockWebFragment", "ShellWebChromeClient WebViewClient onPageFinished");
        }
    }

    private void handleUrl(String url) {
        // Error links carry their text after the last "=" and go to handleErrorUrl; all other
        // scheme links go to the router.
        if (url.contains("error?message")) {
            handleErrorUrl(url, webView);
        } else {
            SchemeRouter.openUrl(url, context);
        }
    }

    /**
     * 获取错误信息
     */
    private void handleErrorUrl(String url, WebView webView) {
        String errorInfo = Uri.decode(url).substring(url.lastIndexOf("=") + 1);
        // The word "reload" triggers a fresh reload with the cache cleared; any other text is
        // shown as a toast.
        if ("reload".equals(errorInfo)) {
            this.webView.clearCache(true);
            webView.reload();
        } else {
            ToastUtils.show(errorInfo);
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            // The view is detached from its parent before destroy, and the field is cleared so
            // later script calls are skipped.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }
}
