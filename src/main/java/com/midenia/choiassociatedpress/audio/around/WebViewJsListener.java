/*
 * Reports playback to the page in an attached WebView by loading javascript: URLs that call page
 * functions. Buffering, progress and complete map to their own functions. Paused and interrupted
 * both call onInterrupt, and stopped and error both call onError. With no WebView set, every
 * callback does nothing.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import platform.push.util.ToastUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

public class WebViewJsListener implements PlayerListener {

    private WebView webView;

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onBuffering() {
        Log.i("webviewJs", "onBuffer: ");
        callJs("javascript:onBuffer()");
    }

    @Override
    public void onInterrupted() {
        Log.i("webviewJs", "onInterrupt: ");
        callJs("javascript:onInterrupt()");
    }

    @Override
    public void onPaused() {
        Log.i("webviewJs", "onInterrupt: ");
        callJs("javascript:onInterrupt()");
    }

    @Override
    public void onProgress2(int progress, int total) {
        Log.i("webviewJs", "onProgress: ");
        callJs("javascript:onProgress(%d, %d)", progress, total);
    }

    @Override
    public void onComplete2(int repeatTimes) {
        Log.i("webviewJs", "onComplete: ");
        callJs("javascript:onComplete(%d)", repeatTimes);
    }

    /**
     * A non-empty error message is also shown as a toast, but only while a WebView is attached.
     */
    @Override
    public void onError2(String errMsg) {
        if (webView != null) {
            if (!TextUtils.isEmpty(errMsg))
                ToastUtils.show(errMsg, 0);
            Log.i("webviewJs", "onError: ");
            callJs("javascript:onError()");
        }
    }

    @Override
    public void onStopped() {
        Log.i("webviewJs", "onStop: onError");
        callJs("javascript:onError()");
    }

    /**
     * Formats only when arguments are given, so a bare script is sent unchanged. The English
     * locale keeps %d as ASCII digits, so progress 30 of 120 becomes javascript:onProgress(30,
     * 120).
     */
    private void callJs(String js, Object... args) {
        if (webView != null) {
            if (args.length != 0) {
                js = String.format(Locale.ENGLISH, js, args);
            }
            webView.loadUrl(js);
        }
    }

    public void setWebView(@Nullable WebView wv) {
        webView = wv;
    }
}
