package com.jalvirex.adf.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the account-opening pages inside the WebView: http(s) links load in place.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }
}
