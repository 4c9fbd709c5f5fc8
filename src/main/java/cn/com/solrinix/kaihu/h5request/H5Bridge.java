/*
 * Each notify method turns its value into text; a boolean becomes "true" or "false". The call
 * method then builds a JavaScript URL from the page callback name, the key and that text. It
 * searches the activity's view tree depth-first for the first WebView and posts loadUrl to the UI
 * thread. If no script is built or no WebView is found, the result is dropped without an error.
 */
package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.solrinix.kaihu.callback.StatusCallback;
import cn.com.solrinix.kaihu.utils.JavascriptUtils;

/**
 * Hands results back to the opening page: each notify calls the page's callback function
 * (from KhDataBean) with the key and the value, in the screen's web view.
 */
public class H5Bridge implements StatusCallback {

    private final Activity activity;
    private final String callback;

    public H5Bridge(Activity activity, String callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void notifyText(String key, String content) {
        call(key, content);
    }

    @Override
    public void notifyFlag(String key, boolean flag) {
        // notifyFlag and notifyState send the same text for the same boolean, so the page tells
        // them apart only by key.
        call(key, String.valueOf(flag));
    }

    @Override
    public void notifyState(String key, boolean isFinished) {
        call(key, String.valueOf(isFinished));
    }

    private void call(String key, String value) {
        final String js = JavascriptUtils.callJS(callback, key, value);
        final WebView webView = findWebView(activity.getWindow().getDecorView());
        // Sending stops quietly when JavascriptUtils gives no script or the screen holds no
        // WebView.
        if (js == null || webView == null) {
            return;
        }
        // Notifications can come from any thread, and loadUrl has to run on the UI thread, so the
        // call is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * Searches depth-first and returns the first WebView met in child order, so with several web
     * views the earliest in the tree wins.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
