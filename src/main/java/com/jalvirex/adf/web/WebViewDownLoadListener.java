/*
 * Answers a WebView download by opening its URL with whatever activity handles ACTION_VIEW for it.
 */
package com.jalvirex.adf.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download that a page starts (a document, a certificate) to the system's viewer.
 */
public class WebViewDownLoadListener implements DownloadListener {

    private final Activity activity;

    public WebViewDownLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Only the URL is used; the type, size and headers are ignored. Without a matching
            // activity the download is logged and dropped.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("WebViewDownLoad", "no viewer for " + url);
        }
    }
}
