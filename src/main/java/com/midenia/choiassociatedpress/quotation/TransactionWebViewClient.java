package com.midenia.choiassociatedpress.quotation;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The chart page of the full-screen change monitor: once it has loaded, the day's data is asked
 * for (today's live line, or the chosen day's history); a page that fails shows the reload view.
 */
public class TransactionWebViewClient extends WebViewClient {

    private final FullTransactionActivity activity;

    private boolean loadFailed;

    public TransactionWebViewClient(FullTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadFailed) {
            return;
        }
        activity.failLayout.setVisibility(View.GONE);
        if (activity.date == null || activity.isAfterMidnight(activity.date)) {
            activity.loadIndexData();
        } else {
            activity.loadEvents();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;
        activity.failLayout.setVisibility(View.VISIBLE);
    }
}
