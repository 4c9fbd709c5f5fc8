/*
 * A Tencent X5 WebView that reports scroll changes to one optional listener. onScrollChanged runs
 * the base handling first. Then, if a callback is set, it passes the new and old positions plus
 * their deltas.
 */
package com.midenia.choiassociatedpress;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends WebView {

    private OnScrollChangedCallback scrollCallback;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollCallback != null) {
            // Deltas are new minus old: moving from top 100 to 160 gives dy = 60, so a positive dy
            // means the content scrolled down.
            scrollCallback.onScrolled(l, t, oldl, oldt, l - oldl, t - oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
        // Only one listener is kept: a new call replaces it, and null stops the reports.
        this.scrollCallback = scrollChangedCallback;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public interface OnScrollChangedCallback {
        void onScrolled(int l, int t, int oldl, int oldt, int dx, int dy);
    }
}
