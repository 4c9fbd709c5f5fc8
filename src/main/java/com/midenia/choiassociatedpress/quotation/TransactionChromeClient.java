package com.midenia.choiassociatedpress.quotation;

import android.webkit.WebChromeClient;

/**
 * The chart page's browser chrome on the full-screen change monitor (the page asks nothing of it).
 */
public class TransactionChromeClient extends WebChromeClient {

    private final FullTransactionActivity activity;

    public TransactionChromeClient(FullTransactionActivity activity) {
        this.activity = activity;
    }
}
