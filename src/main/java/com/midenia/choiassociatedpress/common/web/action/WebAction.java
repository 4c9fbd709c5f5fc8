/*
 * Base for handlers of URLs loaded in a web shell, with two matching styles: accepts/execute on a
 * parsed UrlParser, and acceptsUrl/handleUrl on the raw string. Empty lifecycle hooks let
 * subclasses follow the host's pause, resume, stop and destroy.
 */
package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;

import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;

public abstract class WebAction {

    private long lastInvokeTime = 0;

    /** 2s内不能重复执行 */
    protected boolean isThrottled() {
        boolean throttled;
        long now = System.currentTimeMillis();
        // Only an unthrottled call moves lastInvokeTime, so calls at 0 s, 1.5 s and 2.1 s return
        // false, true, false. The window is per instance.
        if (now - lastInvokeTime < 2 * 1000) {
            throttled = true;
        } else {
            throttled = false;
            lastInvokeTime = now;
        }
        return throttled;
    }

    public abstract boolean accepts(UrlParser url);

    public abstract void execute(WebViewHelper helper, UrlParser url);

    public abstract boolean acceptsUrl(String url);

    public abstract void handleUrl(Context context, String url);

    public void onPause2() {

    }

    public void onResume2() {

    }

    public void onStop2() {

    }

    public void onDestroy2() {

    }

}
