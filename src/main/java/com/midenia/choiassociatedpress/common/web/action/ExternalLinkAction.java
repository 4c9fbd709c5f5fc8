/*
 * Forwards a web link whose scheme is cailianshe to SchemeRouter, which opens it with the
 * WebView's context. The string-based acceptsUrl path never matches, so only the UrlParser-based
 * accepts/execute pair does any work.
 */
package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;

import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;

public class ExternalLinkAction extends WebAction {

    @Override
    public boolean accepts(UrlParser url) {
        String scheme = url.getScheme();
        return scheme.equals("cailianshe");
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {
        // Passes the full URL unchanged, including host, path and query.
        SchemeRouter.openUrl(url.getUrl(), helper.getWebView().getContext());
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }
}
