/*
 * Shows a URL passed in the launching intent inside a WebView with its own back, close, share and
 * progress controls. initViews reads the extras: url, a fullscreen flag, an optional custom share
 * type with title and content, hide flags, a push flag and a title key. It then calls initWebView,
 * attaches listeners and loads the URL. WebViewHandler decides which navigations leave the WebView
 * for other screens or intents. WebChrome drives the progress bar, the title, JS alerts and the
 * file chooser, whose callback onActivityResult completes. Back presses walk WebView history
 * before finishing, and onDestroy clears cookies before destroying the view.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.web.image.WebImageSaver;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.topic.TopicDetailWebActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebshellActivity extends BaseNavbarActivity {
    private final String TAG = "WebshellActivity";
    private Bundle extras;

    private NavbarView navbar;
    private String url;
    private String pageType;
    private String pageTitle;
    private String pageContent;
    /**
     * Title for the share sheet: the custom page title when one is given, otherwise the first
     * page's title taken in onReceivedTitle.
     */
    private String shareTitle;
    /**
     * Replaced in initViews by either the custom page content or a fixed tagline before any share
     * can happen.
     */
    private String shareContent = "";
    /**
     * URL passed to the share sheet. It starts as the launch url and is replaced by the custom
     * page type when one is supplied, so it never follows later navigation.
     */
    private String currentUrl;
    /**
     * title_key extra; onPause compares it to decide whether to report the time spent on the page.
     */
    private String titleKey;
    /**
     * 是否存在分享的页面类型
     */
    private boolean isCustomPage;
    /**
     * Request code that ties the chooser result in onActivityResult back to filePathCallback.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * Pending file-chooser callback from the page, held from onShowFileChooser until
     * onActivityResult answers it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * 是否push启动
     */
    private boolean isPush;
    private ImageView shareButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backButton;
    private TextView closeButton;
    private WebView webView;
    private WebViewHandler webViewHandler;
    private WebChrome webChromeHandler;
    /**
     * Host of the URL last given to loadUrl. It stays at its previous value, empty at first, when
     * the URL cannot be parsed.
     */
    private String host = "";
    private boolean hideShare;
    private boolean hideClose;
    /**
     * Set in onResume and read in onPause to measure the visit length.
     */
    private Date resumeTime;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webshell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        extras = getIntent().getExtras();
        // url starts empty, so without extras nothing is loaded; a missing url extra gives null,
        // which loadUrl also skips.
        url = "";
        navbar = (NavbarView) findViewById(R.id.navbar);

        RelativeLayout adBar = (RelativeLayout) findViewById(R.id.ad_bar);
        ImageView adBack = (ImageView) findViewById(R.id.ad_back);

        if (extras != null) {
            int fullScreen = extras.getInt("fullscreen", 0);
            Log.i(TAG, "onCreate: fullScreen = " + fullScreen);
            // fullscreen == 1 hides the ad bar and shows the separate adBack button, which is
            // wired below to the same back handling.
            if (fullScreen == 1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                adBar.setVisibility(View.GONE);
                adBack.setVisibility(View.VISIBLE);
            }
            url = extras.getString("url");
            pageType = extras.getString("type_webview_301");
            pageTitle = extras.getString("type_webview_title_301");
            pageContent = extras.getString("type_webview_content_301");
            hideShare = extras.getBoolean("hide_share_key", false);
            hideClose = extras.getBoolean("hide_close_key", false);
            isPush = extras.getBoolean("push", false);
            titleKey = extras.getString("title_key");
            // A push launch clears the app-wide MyApplication.isBackMainTab flag.
            if (isPush) {
                MyApplication.isBackMainTab = false;
            }
        }
        currentUrl = url;
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // On Android P and later with manufacturer HUAWEI, HiddenShareActivity is started
                // before the share sheet is opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                    startActivity(new Intent(WebshellActivity.this, HiddenShareActivity.class));
                }
                share();
            }
        });
        navbar.setVisibility(View.GONE);
        closeButton = (TextView) findViewById(R.id.close);
        // A non-empty type_webview_301 extra marks a custom page. Its value becomes the shared URL
        // and the page title and content become the share text, and isCustomPage later stops
        // onReceivedTitle from overwriting shareTitle.
        if (pageType != null && !"".equals(pageType)) {
            isCustomPage = true;
            currentUrl = pageType;
            shareTitle = pageTitle;
            shareContent = pageContent;
        } else {
            shareContent = "快速 准确 权威 专业";
        }
        // initWebView assigns backButton, titleView, webView and progressBar, so it must run
        // before the back listener below and before loadUrl.
        initWebView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        adBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadUrl(url);
        if (hideShare) {
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void share() {
        ShareUtils.getInstance()
                .createParams()
                .setTitle(shareTitle)
                .setContent(shareContent)
                .setUrl(currentUrl)
                .setListener(new ShareUtils.ShareListener(0, this))
                .share(this);
    }

    private void loadUrl(String url) {
        // A null or empty url loads nothing. A host containing news.example gets a URL from
        // CommonUtils.buildSignedUrl. Other hosts, and URLs whose parsing fails, load unchanged.
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (!host.isEmpty()) {
                if (host.contains("news.example")) {
                    String buildUrl = CommonUtils.buildSignedUrl(url);
                    webView.loadUrl(buildUrl);
                } else {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private void initWebView() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webshell_webview);
        progressBar = (ProgressBar) findViewById(R.id.webshell_progress);
        // Cache and history are cleared and LOAD_NO_CACHE is set below, so each open fetches fresh
        // content and back navigation starts at this page.
        webView.clearCache(true);
        webView.clearHistory();
        progressBar.setVisibility(View.VISIBLE);
        webViewHandler = new WebViewHandler();
        webChromeHandler = new WebChrome();
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        // 支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        /** 设置此属性，可任意比例缩放。 大视图模式*/
        webView.getSettings().setUseWideViewPort(true);
        /** 和setUseWideViewPort(true)一起解决网页自适应问题*/
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置出现缩放工具
        webView.getSettings().setSupportZoom(true);
        //设置内置的缩放控件。 若为false， 则该WebView不可缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
        //是否允许自动播放
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //焦点问题处理
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                /*如果返回true，会导致在软键盘输入法不会弹出*/
                return false;
            }
        });
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Both clients are attached before loadUrl runs in initViews, so the first page load
        // already goes through WebViewHandler and WebChrome.
        webView.setWebViewClient(webViewHandler);
        //获得焦点(FocusableInTouchMode)
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setWebChromeClient(webChromeHandler);
        WebImageSaver.getInstance().registerImageLongClick(webView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; nothing here reloads the page with the new extras.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Back walks WebView history first. At its start the activity finishes, opening
     * MainTabActivity at tab 0 first when AppManager reports a stack size below 1. With a null
     * webView nothing happens.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (AppManager.getStackSize() < 1) {
                    MainTabActivity.showActivity(this, 0);
                }
                finish();
            }
        }
    }


    final class WebViewHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading url:" + url);
            if (url != null) {
                if (url.contains("v3/topic/page")) {
                    TopicDetailWebActivity.showActivity(WebshellActivity.this, url);
                    return true;
                } else if (url.startsWith("cailianshe://")) {
                    SchemeRouter.openUrl(url, WebshellActivity.this);
                    return true;
                } else if (ChannelUtils.isHuaweiChannel()) {
                    if (url.endsWith(".apk") || url.endsWith(".download") || url.contains(".apk") || url.contains("pkgname=com.cls.kechuangban")) {
                        if (url.contains("pkgname=com.cls.kechuangban")) {
                            CommonUtils.openAppMarket(WebshellActivity.this, "com.cls.kechuangban");
                        }
                        return true;
                    } else if (url.startsWith("tel") || url.startsWith("mailto")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "shouldOverrideUrlLoading: no activity for " + url);
                        }
                        return true;
                    } else {
                        // Failures from startUriIntent, such as no matching activity, are ignored,
                        // and the URL is still marked handled so the WebView does not try to load
                        // it.
                        if (!url.startsWith("http")) {
                            Log.e(TAG, "shouldOverrideUrlLoading: !url.startsWith");
                            try {
                                startUriIntent(url);
                                return true;
                            } catch (Exception e) {

                            }
                            return true;
                        }
                        return false;
                    }
                }

                // On other channels tel, mailto and APK or download links all open through
                // ACTION_VIEW; a missing handler is only logged, and the URL is still consumed.
                if (url.startsWith("tel") || url.startsWith("mailto") || url.endsWith(".apk") || url.endsWith(".download") || url.contains(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "shouldOverrideUrlLoading: no activity for " + url);
                    }
                    return true;
                } else {
                    // Any scheme not starting with http goes to startUriIntent; http and https
                    // return false and load inside the WebView.
                    if (!url.startsWith("http")) {
                        Log.e(TAG, "shouldOverrideUrlLoading: !url.startsWith");
                        try {
                            startUriIntent(url);
                            return true;
                        } catch (Exception e) {

                        }
                        return true;
                    } else {
                        Log.i(TAG, "shouldOverrideUrlLoading: canGoBack" + view.canGoBack());
                    }
                    return false;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished load shows the WebView and hides the progress bar. The close button
            // appears only when there is history to go back through, unless hide_close_key was
            // set.
            showContent();
            if (hideClose) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
            // The title bar takes the page title only when it is non-empty, so an earlier title
            // stays otherwise.
            if (!TextUtils.isEmpty(webView.getTitle())) {
                titleView.setText(webView.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
            super.onReceivedError(view, request, webResourceError);
            Log.i(TAG, "onReceivedHttpError onReceivedError=" + request + ",WebResourceError=" + webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i(TAG, "onReceivedHttpError request=" + request + ",errorResponse=" + errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only this older overload hides the progress bar; the request-based error callbacks
            // above only log.
            hideProgress();
            Log.i(TAG, "onReceivedError errorCode=" + errorCode + ",failingUrl=" + failingUrl);

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    class WebChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values below 100 update the bar, and 100 hides it; nothing in this class shows it
            // again for later loads.
            if (newProgress < 100) {
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleView.setText(title);

            Log.i(TAG, "onPageStarted: " + view.getTitle());
            // shareTitle follows the page title only on the first page, with no back history, and
            // only without a custom share title, so deeper pages keep sharing the entry page's
            // title.
            if (!webView.canGoBack() && !isCustomPage) {
                shareTitle = webView.getTitle();
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier pending callback is answered with null first, so that request is closed
            // before the new one is stored.
            if (WebshellActivity.this.filePathCallback != null) {
                WebshellActivity.this.filePathCallback.onReceiveValue(null);
                WebshellActivity.this.filePathCallback = null;
            }
            WebshellActivity.this.filePathCallback = filePathCallback;
            boolean isPhotoPickerActivityExists = true;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(i, "Choose File"), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // With no activity to pick files, the callback is dropped and false is returned,
                // telling the WebView that no chooser was shown.
                WebshellActivity.this.filePathCallback = null;
                isPhotoPickerActivityExists = false;
            }
            return isPhotoPickerActivityExists;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JS alerts become toasts and are confirmed at once, so a script waiting on alert()
            // continues without a dialog.
            ToastUtils.show(message);
            result.confirm();
            return true;
        }
    }

    private void showContent() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // CookieManager is shared by the whole process, so removing all cookies and session
            // cookies here also clears them for every other WebView in the app; flush persists the
            // removal.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
            webView.destroy();
        }
    }

    private void openViewIntent(String webUrl) {
        Uri uri = Uri.parse(webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * uri跳转操作
     */
    private void startUriIntent(String webUrl) {
        // Builds an implicit BROWSABLE intent from the URI, with component and selector cleared,
        // and starts it in a new task. startActivity throws when no activity handles it, and
        // shouldOverrideUrlLoading catches and ignores that.
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a page opened with the title_key 情绪指数 reports its visit: the seconds between
        // resumeTime and now go to AnalyticsTracker under qingxuzhishu as a string such as "42s".
        if ("情绪指数".equals(titleKey)) {
            long ms = DateUtils2.diffSeconds(resumeTime, new Date());
            Map<String, Object> map = new HashMap<>();
            map.put("time", ms + "s");
            AnalyticsTracker.trackEventObject(this, "qingxuzhishu", map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result for REQUEST_CODE with a pending callback is delivered. parseResult gives
        // null on cancel, which the page receives as no selection, and clearing the field lets the
        // next chooser start fresh.
        if (requestCode == REQUEST_CODE && filePathCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    intent);
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }
}
