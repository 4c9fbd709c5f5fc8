/*
 * Gives web action handlers access to the hosting screen's context, navigation bar, WebView and
 * WebViewHelper.
 */
package com.midenia.choiassociatedpress.common.web;

import android.content.Context;
import android.webkit.WebView;

import com.midenia.choiassociatedpress.common.widget.navigation.NavigationBar;

public interface WebShellHost {

    Context getContext();

    NavigationBar getNavigationView();

    WebView getWebView();

    WebViewHelper getHelper();
}
