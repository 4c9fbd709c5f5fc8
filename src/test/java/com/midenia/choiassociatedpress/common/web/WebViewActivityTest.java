/*
 * Exercises WebViewActivity on the points mall. Its WebView history and chrome callbacks are
 * driven by hand through ShadowWebView. One test replays leaving an item for the mall home, then
 * opening an item and returning by link, and expects the way back to survive. The other checks
 * that a URL's own query is kept alongside the signing parameters. Each test assigns mall, and
 * close tears it down afterwards.
 */
package com.midenia.choiassociatedpress.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.HttpUrl;

/** The points mall: its page keeps its own query; back to its home reloads it once; later pages keep their way back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class WebViewActivityTest {

    /**
     * MALL is the mall's home and ITEM a page under it. Both are pushed into the shadow history to
     * build a way back.
     */
    private static final String MALL = "https://jf.newsapp.example/mall";
    private static final String ITEM = "https://jf.newsapp.example/mall/item/1";

    private ActivityController<WebViewActivity> mall;

    @After
    public void close() {
        mall.pause().stop().destroy();
    }

    @Test
    public void afterBackToTheMallHomeAnItemOpenedFromItStillGoesBack() {
        mall = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", MALL))
                .setup();
        WebViewActivity activity = mall.get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        WebChromeClient chrome = page.getWebChromeClient();
        page.pushEntryToHistory(MALL);
        page.pushEntryToHistory(ITEM);

        // back to the mall's home: its title reloads it and clears the pages behind
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chrome.onReceivedTitle(webView, "jfsc积分商城");
        // The reloaded home's history entry is pushed by hand, as the test drives the history
        // itself.
        page.pushEntryToHistory(MALL);

        // an item, then the mall's home again through its link
        page.pushEntryToHistory(ITEM);
        chrome.onReceivedTitle(webView, "jfsc商品详情");
        page.pushEntryToHistory(MALL);
        // A second home title after an item must not clear history again. That leaves ITEM behind
        // MALL, so canGoBack holds.
        chrome.onReceivedTitle(webView, "jfsc积分商城");

        assertTrue(webView.canGoBack());
    }

    @Test
    public void aPageWithItsOwnQueryIsLoadedWithItAndTheSignedParams() {
        mall = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", ITEM + "?from=banner&id=7"))
                .setup();
        // HttpUrl parses the query so each parameter can be checked by name, whatever its order.
        HttpUrl loaded = HttpUrl.parse(shadowOf((WebView) mall.get().findViewById(R.id.webview)).getLastLoadedUrl());

        assertEquals("banner", loaded.queryParameter("from"));
        assertEquals("7", loaded.queryParameter("id"));
        // Only the presence of sign is checked, since its value depends on the activity's signing.
        assertNotNull(loaded.queryParameter("sign"));
    }
}
