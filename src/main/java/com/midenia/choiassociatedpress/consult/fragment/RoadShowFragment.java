/*
 * Shows a road-show web page in a WebView, under a loading overlay and a network-failure overlay
 * that the WebViewClient and the refresh button switch on and off. The inflated view is kept in
 * rootView and returned again on later onCreateView calls, so the WebView and its loaded page
 * survive view re-creation. The page calls native code through the shareObject bridge. Native code
 * reaches the page by loading javascript: URLs, both for theme switches and for pausing audio.
 * Theme changes arrive as BooleanHolder events on the EventBus, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.util.AppInfo;
import platform.util.NetworkUtil;

public class RoadShowFragment extends BaseFragment {

    private WebView webView;
    private View loadingRoot;
    private AVLoadingIndicatorView loadingIndicator;
    private View networkFailLayout;
    /**
     * Null until the first onCreateView; after that, later calls detach it from its old parent and
     * reuse it instead of inflating again, so every view field below keeps pointing at the same
     * views.
     */
    private View rootView;

    /** Called by the page to share the current road show. */
    private class ShareBridge {
        /**
         * The page calls this as shareObject.meixShare(json), and it runs on a WebView background
         * thread rather than the UI thread; args must be a JSON object carrying title, brief and
         * shareUrl.
         */
        @JavascriptInterface
        public void meixShare(String args) {
            // On Android P and later with one specific manufacturer string, HiddenShareActivity is
            // started first; the share below still runs in every case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                startActivity(new Intent(getActivity(), HiddenShareActivity.class));
            }
            JSONObject params = JSONObject.parseObject(args);
            String title = params.getString("title");
            String content = params.getString("brief");
            String url = params.getString("shareUrl");
            // The page supplies no image, so every share uses the configured image URL.
            String image = AppConfig.shareLyImageUrl;
            ShareUtils.getInstance()
                    .createParams()
                    .setTitle(title)
                    .setImageUrl(image)
                    .setContent(content)
                    .setUrl(url)
                    .setListener(new ShareUtils.ShareListener(0, getActivity()))
                    .share(getContext());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is removed from its previous
        // container before being returned for reattachment.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_road_show, container, false);
        webView = rootView.findViewById(R.id.web_view);
        loadingRoot = rootView.findViewById(R.id.avi_loading_root);
        loadingIndicator = rootView.findViewById(R.id.avi_loading);
        networkFailLayout = rootView.findViewById(R.id.network_fail_layout);
        // Swallows clicks so they don't reach the page below
        networkFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        networkFailLayout.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces repeated taps; with no network the tap does nothing and
                // the failure layout stays visible.
                if (!CommonUtils.isFastClick() && NetworkUtil.isNetworkAvailable(getActivity())) {
                    showLoading();
                    // This reload rebuilds the URL, so it picks up the current theme, but it sends
                    // none of the no-cache headers used on the first load.
                    webView.loadUrl(lazyLoad());
                }
            }
        });
        // A new ColorDrawable has color 0, and alpha 0 keeps it fully transparent, so whatever
        // lies behind the WebView shows through.
        ColorDrawable color = new ColorDrawable();
        color.setAlpha(0);
        webView.setBackground(color);
        // Passed only to the first loadUrl below; refresh, reloadPage and the javascript: loads
        // send no extra headers.
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>(2);
        additionalHttpHeaders.put("Pragma", "no-cache");
        additionalHttpHeaders.put("Cache-Control", "no-cache");
        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with the no-cache headers and the disabled app cache, this makes loads go to
        // the network instead of any local copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheMaxSize(0);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            // Per-load flag: cleared when a page starts, set by an error, and read when that page
            // finishes.
            private boolean loadFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hideLoading also hides the failure layout, so a load that reported an error has
                // to show it again here.
                hideLoading();
                if (loadFailed) {
                    networkFailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                // Shown at once; the later onPageFinished hides it and then shows it again because
                // loadFailed is set.
                networkFailLayout.setVisibility(View.VISIBLE);
            }
        });
        showLoading();
        webView.loadUrl(lazyLoad(), additionalHttpHeaders);
        // The page finds the bridge as window.shareObject.
        webView.addJavascriptInterface(new ShareBridge(), "shareObject");
        return rootView;
    }


    /**
     * Example: with defaultSkin true, the result is meixUrl, then the device parameters, then
     * "&version=" plus the version name, then "#/black/list"; with false the hash is
     * "#/white/list".
     */
    public String lazyLoad() {
        String url = AppConfig.meixUrl;
        url += DeviceUtils.getUrlParams(getContext());
        url += "&version=" + AppInfo.getVersionName();
        url += "#" + (ThemeSettings.defaultSkin ? "/black" : "/white") + "/list";
        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * If the failure layout is showing, a fresh URL is built and loaded; otherwise the current
     * page is reloaded in place. Before onCreateView runs, webView is null and nothing happens.
     */
    public void reloadPage() {
        if (webView != null) {
            if (networkFailLayout.getVisibility() == View.VISIBLE) {
                webView.loadUrl(lazyLoad());
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Both hideLoading and showLoading also hide the failure layout. Only onReceivedError, and
     * onPageFinished after a failed load, show it.
     */
    public void hideLoading() {
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.hide();
        networkFailLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        networkFailLayout.setVisibility(View.GONE);
    }

    /**
     * flag true switches to black and false to white. Example: a hash of "#/white/list" with flag
     * true becomes "#/black/list". The JS string replace changes only the first match, and
     * location.replace navigates without adding a history entry.
     */
    public void onEventMainThread(BooleanHolder event) {
        if (webView != null) {
            String oldTheme;
            String newTheme;
            if (event.flag) {
                oldTheme = "white";
                newTheme = "black";
            } else {
                oldTheme = "black";
                newTheme = "white";
            }
            // Swaps the theme segment in the page's hash route
            String script = String.format(
                    "javascript:(function(oldTheme,newTheme){" +
                            "var hashUrl =window.location.hash.replace(oldTheme, newTheme);" +
                            "location.replace(hashUrl)" +
                            "})('%s','%s');", oldTheme, newTheme);
            // The loading overlay background follows the same flag, so a later showLoading matches
            // the new theme.
            if (event.flag) {
                loadingRoot.setBackgroundResource(R.color.skin_common_loading_bg_color);
            } else {
                loadingRoot.setBackgroundResource(R.color.skin_common_loading_bg_color_white);
            }
            webView.loadUrl(script);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause, setUserVisibleHint(false) and onHiddenChanged(true) are the three ways the
        // fragment leaves view, and each one pauses page audio and hides the keyboard.
        pauseAudio();
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            pauseAudio();
            CommonUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseAudio();
            CommonUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Sends a controlAudio message with playing:0 to the page's MeixC object. It is skipped while
     * webView is null, before onCreateView.
     */
    private void pauseAudio() {
        if (webView != null) {
            webView.loadUrl("javascript:window.MeixC.send('controlAudio',{playing:0})");
        }
    }
}
