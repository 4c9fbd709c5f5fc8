/*
 * Bridge object that page scripts reach as reload; errorReload reloads the configured open-account
 * URL when the network is up, and the bundled error page otherwise.
 */
package com.melrelix.commoninterface;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrelix.config.ConfigManager;
import com.jalvirex.mobile.account.tools.NetUtil;

public class JsInterface {
    private WebView webView;
    private Context context;

    public JsInterface() {
    }

    public JsInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void errorReload() {
        // Bridge calls arrive off the UI thread, so the load is posted to the WebView's thread; it
        // retries the configured URL, not an intent-supplied start URL.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // 打开H5界面

                if (NetUtil.checkNetworkAvailable(webView.getContext())) {
                    webView.loadUrl(ConfigManager.getInstance().getHBOpenAccountUrl());
                } else {
                    webView.loadUrl("file:///android_asset/net_error.html");
                }
            }
        });
    }
}
