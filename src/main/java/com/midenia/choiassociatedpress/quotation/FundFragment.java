/*
 * Hosts a WebView that loads the url from the fragment arguments and connects the page and the app
 * in both directions. The view tree is built and the page loaded once, on the first onCreateView,
 * and later calls reuse that tree. The page calls the app through the JsBridge object. The app
 * calls page functions with evaluateJavascript when EventBus events arrive or when the first
 * successful load finishes. WebViewClient callbacks toggle the loading and failure overlays. For
 * non-default types, page timing starts and ends as visibility and pause change.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.BannerTracker;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.NestedScrollWebView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.data.IndexHolder;
import com.midenia.choiassociatedpress.rolling.data.RollEmptyRecord;
import com.midenia.choiassociatedpress.rolling.data.RollPlaceholder;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import platform.util.NetworkUtil;

/**
 * 基金页面
 */

public class FundFragment extends BaseFragment {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_FUND = 1;

    public static final int TYPE_WEALTH = 2;

    public static final int TYPE_MARKET = 3;

    @IntDef({ TYPE_DEFAULT, TYPE_FUND, TYPE_WEALTH, TYPE_MARKET })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FundType{}

    private ViewGroup rootView;
    private NestedScrollWebView webView;
    private View loadingView;
    private View failView;
    private int type;

    /**
     * The inputs are stored as arguments, which the system keeps across fragment re-creation.
     * onCreateView reads them back before the first load.
     */
    public static FundFragment newInstance(String url, boolean appendTheme, @FundType int type) {
        FundFragment fragment = new FundFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("appendTheme", appendTheme);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface TitleCallback {
        void onTitleChanged(String title);
    }

    private String url;
    private TitleCallback titleCallback;
    /**
     * Set after the first successful page finish, so that path injects login only once. Later
     * logins arrive through the IntHolder event.
     */
    private boolean loginSent;
    /**
     * Value handed over by the page's toLogin call. Once set, injectLogin passes it as the second
     * argument of login().
     */
    private String loginToken;
    /**
     * Set by onReceivedError and cleared at the end of every onPageFinished, so an error only
     * blocks the login step for its own load.
     */
    private boolean loadFailed;
    private boolean appendTheme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers can
        // fire even before or after the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached tree keeps the loaded page and its history when the view is
        // recreated. It must be detached from its old parent first, because a view can have only
        // one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_fund, container, false);
            // Relies on the WebView being the first child in the inflated layout.
            webView = (NestedScrollWebView) rootView.getChildAt(0);
            loadingView = rootView.findViewById(R.id.avi_loading_root);
            failView = rootView.findViewById(R.id.network_fail_layout);
            // An empty listener still makes the fail overlay clickable, so taps on it are consumed
            // instead of reaching the WebView underneath.
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { }
            });
            failView.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps and does nothing while offline. showLoading also
                    // hides the fail overlay before the reload starts.
                    if (!CommonUtils.isFastClick() && NetworkUtil.isNetworkAvailable(getActivity())) {
                        showLoading();
                        webView.reload();
                    }
                }
            });
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setAlpha(0);
            webView.setBackground(colorDrawable);
            // These headers are sent only with the initial loadUrl request.
            Map<String, String> additionalHttpHeaders = new HashMap<>(2);
            additionalHttpHeaders.put("Pragma", "no-cache");
            additionalHttpHeaders.put("Cache-Control", "no-cache");
            WebSettings settings = webView.getSettings();
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setSaveFormData(false);
            settings.setAppCacheMaxSize(0);
            settings.setLoadsImagesAutomatically(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every navigation shows the loading overlay and hides any fail overlay that
                    // is still visible.
                    showLoading();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The fail overlay stays up after the following onPageFinished, which only
                    // hides the loading overlay.
                    failView.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Login is injected only after a load that both finished without error and
                    // came before any earlier injection. For example, if the first load fails,
                    // login is skipped and the flag is cleared; a later successful reload then
                    // injects login and sets loginSent.
                    if (!loadFailed && !loginSent) {
                        injectLogin();
                        loginSent = true;
                    }
                    loadFailed = false;
                    hideLoading();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A true result means the router handled the url and the WebView does not
                    // navigate. A false result lets the WebView load the url itself.
                    return SchemeRouter.openUrl(url, getActivity());
                }
            });

            // Page scripts reach the JsBridge methods through a global object named jsObject.
            webView.addJavascriptInterface(new JsBridge(), "jsObject");
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (titleCallback != null) {
                        // A title that begins with http is passed on as null; any other title,
                        // including null, is passed unchanged.
                        if (title != null && title.startsWith("http")) {
                            titleCallback.onTitleChanged(null);
                        } else {
                            titleCallback.onTitleChanged(title);
                        }
                    }
                }
            });

            // type, url and appendTheme are set only here, from the arguments written by
            // newInstance, and buildUrl uses them right after.
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("type");
                url = bundle.getString("url");
                appendTheme = bundle.getBoolean("appendTheme");
            }
            webView.loadUrl(buildUrl(), additionalHttpHeaders);
        }
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * FundActivity sets this on every onCreate, including after restoration, because the callback
     * is not saved with the fragment state.
     */
    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    private class JsBridge {

        @JavascriptInterface
        public void toLogin(String param) {
            // The page's value is kept for injectLogin and the login screen is opened. The page
            // hears the result only when an IntHolder event triggers injectLogin.
            loginToken = param;
            startActivity(new Intent(getContext(), UserLoginActivity.class));
        }

        @JavascriptInterface
        public void pushToUrl(String url) {
            handleUrl(url);
        }

        @JavascriptInterface
        public void pushToClsSchema(String param) {
            SchemeRouter.openUrl(param, getActivity());
        }

        @JavascriptInterface
        public void pushToFund() {
            // EventBus keeps sticky events and also delivers them to subscribers that register
            // later.
            EventBus.getDefault().postSticky(new RollEmptyRecord());
        }

        @JavascriptInterface
        public void pushToTelegram() {
            EventBus.getDefault().postSticky(new RollPlaceholder());
        }

        @JavascriptInterface
        public void pushToBanner(String jsonInterface) {
            // Parses the JSON text into a Banner with fastjson and hands it to BannerTracker.
            Banner banner = JSON.parseObject(jsonInterface, Banner.class);
            BannerTracker.handleBanner(getActivity(), banner);
        }

        /**
         * 是否听从H5的水平拖动状态
         */
        @JavascriptInterface
        public void requestEvent(boolean value) {
            webView.setHorizontalScrollStates(value);
        }
    }

    /**
     * http and https urls open in a new FundActivity with appendTheme true, for which buildUrl
     * adds no theme or channel parameters. Any other url goes to SchemeRouter.
     */
    private void handleUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            FundActivity.startActivity(getContext(), url, true);
        } else {
            SchemeRouter.openUrl(url, getActivity());
        }
    }

    /**
     * The separator is chosen first: no "?" adds "?", a "?" not at the end adds "&", and a
     * trailing "?" adds nothing. When appendTheme is false, theme (night or day from
     * ThemeSettings.defaultSkin) and channel (channelCode) follow. For example, a url ending
     * "?a=1" with the day skin gains "&theme=day&channel=" plus the code.
     */
    private String buildUrl() {
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        } else if (!url.endsWith("?")) {
            builder.append("&");
        }
        if (!appendTheme) {
            builder.append("theme=").append(ThemeSettings.defaultSkin ? "night" : "day")
                    .append("&channel=").append(ChannelUtils.channelCode);
        }
        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    /**
     * EventBus calls each onEventMainThread method on the main thread for every posted event of
     * its parameter type.
     */
    public void onEventMainThread(IntHolder intHolder) {
        injectLogin();
    }

    public void onEventMainThread(Marker marker) {
        sendLogout();
    }

    public void onEventMainThread(IndexHolder index) {
        // Only an index of 0 asks the page to refresh its channel.
        if (index.index == 0) {
            refreshChannel();
        }
    }

    private void injectLogin() {
        // The id is turned into a string and then JSON-encoded, which gives a quoted and escaped
        // JavaScript string literal. For example, id 42 yields login("42"), and with a token tok
        // it yields login("42","tok").
        String userId = JSON.toJSONString(String.valueOf(UserSession.getUserId()));
        if (TextUtils.isEmpty(loginToken)) {
            webView.evaluateJavascript("javascript:login(" + userId + ")", null);
        } else {
            webView.evaluateJavascript("javascript:login(" + userId + "," + JSON.toJSONString(loginToken) + ")", null);
        }
    }

    private void sendLogout() {
        // Calls the same page login function, passing an empty string.
        webView.evaluateJavascript("javascript:login('')", null);
    }

    private void refreshChannel() {
        // Events can arrive after onCreate but before onCreateView has created the WebView.
        if (webView != null) {
            webView.evaluateJavascript("javascript:refreshChannel()", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(getActivity());
        // Pause ends any running stat; onResume restarts it only while the fragment is
        // user-visible.
        endStat();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startStat();
        } else {
            CommonUtils.hideKeyboard(getActivity());
            endStat();
        }
    }

    private String getTypeTitle() {
        // TYPE_DEFAULT maps to an empty title, so startStat never starts timing for it.
        // FundActivity creates its fragment with TYPE_DEFAULT and reports its own event instead.
        return type == TYPE_MARKET ? "行情基金" : type == TYPE_FUND ? "基金" : type == TYPE_WEALTH ? "财富" : "";
    }

    private void startStat() {
        // mIsHidden is set true here and false in endStat. A second start before an end is
        // therefore skipped, even though both setUserVisibleHint and onResume call this method.
        if (!StringUtils2.isBlank(getTypeTitle()) && !mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), getTypeTitle());
        }
    }

    private void endStat() {
        // Runs only after a matching startStat. Each non-default type sends its own event id
        // before the page end is recorded.
        if (mStartTime != null && mIsHidden) {
            if (type == TYPE_MARKET) {
                trackEvent("market_fund", "行情基金");
            } else if (type == TYPE_FUND) {
                trackEvent("zx1110", "基金");
            } else if (type == TYPE_WEALTH) {
                trackEvent("zx1112", "财富");
            }
            AnalyticsTracker.trackPageEnd(getFragmentName(), getTypeTitle());
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            startStat();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding triggers a keyboard dismiss; timing is not changed here.
        if (hidden) {
            CommonUtils.hideKeyboard(getActivity());
        }
    }

}
