/*
 * Opens StockDetailActivity for any link containing /stock/market/, whatever its scheme or host.
 * The stock id is the text after the last slash.
 */
package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;

import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;

/**
 * 打开股票详情
 */
public class StockDetailAction extends WebAction {

    @Override
    public boolean accepts(UrlParser url) {
        return url.getUrl().contains("/stock/market/");
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {
        String fullUrl = url.getUrl();
        int index = fullUrl.lastIndexOf("/");
        // For example, …/stock/market/sh600000 yields sh600000. A trailing slash yields an empty
        // id, and a query string would stay attached to the id.
        String stockId = fullUrl.substring(index + 1);

        Context context = helper.getWebView().getContext();
        context.startActivity(StockDetailActivity.newIntent(context, stockId));
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }
}
