/*
 * Activity that loads the intent's "url" into a WebView with a signed query string. It themes the
 * navigation bar and sends link clicks through the ActionManager's registered actions.
 * buildSignedUrl adds common parameters, theme, timestamp and signature to each URL it loads.
 * PageClient hides the loading view and error overlay as pages finish, shows the overlay on
 * errors, and sets the title. It also runs the first matching WebAction instead of navigating. Two
 * flags link the callbacks. pendingClearHistory is set by a WebPlaceholder event and used by the
 * next history update or override. backPressed is set by the back key and used by the title
 * handler.
 */
package com.midenia.choiassociatedpress.common.web;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.network.CommonParams;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.web.action.LoginRequiredAction;
import com.midenia.choiassociatedpress.common.web.action.WebAction;
import com.midenia.choiassociatedpress.common.widget.navigation.SimpleNavigationView;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import rx.functions.Action0;

public class WebViewActivity extends BaseActivity {
    private final String TAG = "WebViewActivity";
    private WebView webView;
    private SimpleNavigationView navigationView;
    private RelativeLayout rootLayout;
    private String url;
    private boolean pendingClearHistory;
    private ErrorPageView errorPageView;
    private boolean backPressed;
    private RelativeLayout loadingRoot;
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        intent.getStringExtra("from");


        webView = (WebView) findViewById(R.id.webview);
        navigationView = (SimpleNavigationView) findViewById(R.id.navigation_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        errorPageView = (ErrorPageView) findViewById(R.id.errorpage_view);

        loadingRoot = (RelativeLayout) findViewById(R.id.avi_loading_root);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
        // The loading layer stays visible until the first onPageFinished calls hideLoading.
        loadingRoot.setBackgroundResource(R.color.skin_common_loading_bg_color);

        RelativeLayout parentLayoutView = navigationView.getParentLayoutView();
        if (parentLayoutView != null) {
            if (ThemeSettings.defaultSkin) {
                parentLayoutView.setBackgroundResource(R.color.skin_main_tab_bottom_bar);
            } else {
                parentLayoutView.
                        setBackgroundResource(R.color.skin_main_tab_bottom_bar_white);
            }
        }
        navigationView.getTitleTextView().setTextColor(
                CommonUtils.getThemeColor(this,
                        R.color.tv_privilege_color,
                        R.color.tv_privilege_color_white));
        navigationView.setLeftDrawable(
                getResources().
                        getDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white,
                                R.drawable.arrow_black)));

        View lineView = navigationView.getLineView();
        if (lineView != null) {
            // Unlike WebShellPlusActivity, the divider here is shown only when the skin is not the
            // default one.
            if (!ThemeSettings.defaultSkin) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }

        // Registering lets onEventMainThread receive WebPlaceholder events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The action joins the process-wide list that both shouldOverrideUrlLoading overloads
        // scan.
        ActionManager.getInstance()
                .addAction(new LoginRequiredAction());

        WebSettings settings = webView.getSettings();

        // Remote debugging of web contents is turned on only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, secure pages may load insecure subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        // 取消webView缩放的按钮
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The privilege entry is shown only while the page title contains the shopping
                // title string.
                String payTitle = getResources().getString(R.string.shopping_title);
                /*当加载的网页标题包含此 title 时显示入口*/
                if (title.contains(payTitle)) {
                    navigationView.getPrililegeView().setVisibility(View.VISIBLE);
                } else {
                    navigationView.getPrililegeView().setVisibility(View.GONE);
                }
                // Titles with the "jfsc" marker are shown with it removed; for example
                // "jfscPoints" becomes "Points".
                if (title.contains("jfsc")) {
                    navigationView.setTitleText(title.replace("jfsc", ""));

                    // 刷新 当前 webView 并且 清空历史 webView 返回堆栈
                    if (backPressed && title.contains(payTitle)) {
                        // backPressed is reset first so this reload happens once per back press.
                        // The page's own URL is then reloaded and the back stack is cleared.
                        backPressed = false;
                        webView.loadUrl(view.getUrl());
                        webView.clearHistory();
                    }
                }
            }
        });

        /**
         * 网页相关设置
         */
        webView.setWebViewClient(new PageClient());
        // The arrow gives in-page back or finish like the back key, but it does not set
        // backPressed.
        navigationView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        navigationView.setPrivilegeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points explanation page is signed and loaded in this same WebView, so it
                // joins its history.
                webView.loadUrl(buildSignedUrl(AppConfig.pointsExplainUrl));
            }
        });
        // 加载webView的请求
        webView.loadUrl(buildSignedUrl(url));
        // Refresh reloads the current page, signed query included, so the timestamp is not
        // renewed.
        errorPageView.refreshAction = new Action0() {
            @Override
            public void call() {
                webView.reload();
            }
        };
    }

    /**
     * 生成签名Url
     *
     * @param originUrl 原始连接
     * @return 处理后连接
     */
    private String buildSignedUrl(String originUrl) {
        // 通用业务参数
        Map<String, String> headers = CommonParams.getInstance().buildHeaders();
        // The timestamp makes every built URL differ even when the same page is requested again.
        Log.d(TAG, "modifyUrlWithQueryParams 签名部分信息  finalParams:");
        // 主题参数
        headers.put("themeType", ThemeSettings.defaultSkin ? "black" : "white");
        // 时间戳
        headers.put("_", "" + System.currentTimeMillis());
        // 签名
        headers.put("sign", SignedHttp.sign(headers));
        int sep = originUrl.indexOf("?");
        String baseUrl;
        if (sep != -1) {
            baseUrl = originUrl.substring(0, sep);
        } else {
            baseUrl = originUrl;
        }
        // Both URLs must be absolute http or https. HttpUrl.parse returns null otherwise, and the
        // following call throws NullPointerException.
        HttpUrl.Builder newUrlBuilder = HttpUrl.parse(baseUrl).newBuilder();
        // 保留原始连接自带的参数，签名参数追加在其后
        newUrlBuilder.encodedQuery(HttpUrl.parse(originUrl).encodedQuery());
        // addQueryParameter encodes and appends, so a key already in the original query appears
        // twice rather than being replaced.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            newUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return newUrlBuilder.build().toString();
    }

    /**
     * 事件总线
     *
     * @param event 事件对象 清空历史记录并重新加载
     */
    public void onEventMainThread(WebPlaceholder event) {
        // EventBus delivers this on the main thread. The flag makes the next history update or
        // override clear the back stack, and the start URL is signed again with a new timestamp.
        pendingClearHistory = true;
        webView.loadUrl(buildSignedUrl(url));
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from rootLayout before it is destroyed; the EventBus is
        // unregistered before the base class tears down.
        if (webView != null) {
            webView.removeAllViews();
            rootLayout.removeView(webView);
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            // backPressed lets the title handler reload and clear history when the back step lands
            // on a marked shopping page.
            backPressed = true;
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 隐藏Loading
     */
    private void hideLoading() {
        // Runs on every finished page; after the first one it only repeats the hide.
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the error text is hidden here; the overlay view stays until hideErrorDelayed
            // runs on finish.
            errorPageView.hideErrorContent();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
            // This does nothing while an error is showing, because onPageStarted's
            // hideErrorContent is what ends that state.
            errorPageView.hideErrorDelayed();
            // The fallback app title replaces titles that look like an error page, contain "http",
            // are empty, or name one of the API hosts.
            String webViewTitle = view.getTitle().replace("jfsc", "");
            if (webViewTitle.contains("网页无法打开")
                    || webViewTitle.contains("http")
                    || webViewTitle.isEmpty()
                    || webViewTitle.contains("t-api3.news.example")
                    || webViewTitle.contains("api3.news.example")) {
                navigationView.setTitleText("示例资讯");
            } else {
                navigationView.setTitleText(webViewTitle);
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);

        }

        /**
         * 收到事件后清空 webView 的历史返回堆栈
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing once the new entry is recorded removes earlier pages, so back cannot return
            // to them; the flag is reset so this happens once.
            if (pendingClearHistory) {
                webView.clearHistory();
                pendingClearHistory = false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Whichever callback sees the flag first clears history and resets it.
            if (pendingClearHistory) {
                webView.clearHistory();
                pendingClearHistory = false;
            }
            boolean returnValue = false;
            List<WebAction> actions = ActionManager.getInstance().getActions();
            // Actions are tried in registration order. The first that accepts the URL handles it,
            // and returning true cancels the load; with no match, the WebView loads the URL
            // itself.
            for (WebAction action : actions) {
                if (action.acceptsUrl(request.getUrl().toString())) {
                    action.handleUrl(WebViewActivity.this, request.getUrl().toString());
                    returnValue = true;
                    break;/*拦截*/
                }
            }
            return returnValue;
        }

        /**
         * String overload used by older API levels; its logic matches the request overload above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pendingClearHistory) {
                webView.clearHistory();
                pendingClearHistory = false;
            }
            boolean returnValue = false;
            List<WebAction> actions = ActionManager.getInstance().getActions();
            for (WebAction action : actions) {
                if (action.acceptsUrl(url)) {
                    action.handleUrl(WebViewActivity.this, url);
                    returnValue = true;
                    break;/*拦截*/
                }
            }
            return returnValue;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload runs on API 23 and later, and shows the overlay until the next page
            // start hides its content.
            errorPageView.showErrorContent();
        }
    }
}
