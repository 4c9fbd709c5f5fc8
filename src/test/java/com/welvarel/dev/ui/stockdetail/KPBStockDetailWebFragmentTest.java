/*
 * Opens the stock detail web fragment in a bare activity against a QuoteServer and checks the HTML
 * it loads and the answer to a bridge command. The fragment loads its template with
 * loadDataWithBaseURL once the quote has arrived. It later answers a bridge data command through
 * loadUrl with a javascript: call. Both steps are asynchronous, so each one polls the shadow web
 * view before asserting.
 */
package com.welvarel.dev.ui.stockdetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.quotation.QuoteServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The quote page is the asset template filled with the server's answer to its first query. */
@RunWith(RobolectricTestRunner.class)
public class KPBStockDetailWebFragmentTest {

    @Rule
    public QuoteServer server = new QuoteServer();

    @Test
    public void loadsTheTemplateFilledWithTheStocksQuote() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KPBStockDetailWebFragment page = KPBStockDetailWebFragment.newInstance("sh600519", "STK_CN_A", KPBStockDetailWebFragment.TYPE_STOCK);
        // commitNow attaches the fragment at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView web = (WebView) page.getView().findViewById(R.id.stock_detail_qoute_webview);
        // The SDK WebView wraps a platform WebView returned by getView, and the Robolectric shadow
        // that records loads belongs to that inner view.
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getView());
        // Loading waits for the server's answer, so this polls until a loadDataWithBaseURL call
        // has been recorded.
        StandIn.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Moutai") && html.contains("1480.5"));
        // The page config names the symbol that was opened and a refresh interval of 3000.
        assertTrue(html, html.contains("\"symbols\": [\"sh600519\"]") && html.contains("\"refreshInterval\":3000"));

        // the page asks for fresh data through the bridge: the answer is handed back to its KB.call
        page.bridgeHandler.handleCommand("kpb://bridge/?a={\"cmd\":\"data\",\"args\":{\"foo\":[\"quote\",{\"symbols\":[\"sz000001\"]}]}}");
        // The command asks about sz000001, so the answer is recognised by that stock's name in the
        // loaded javascript: URL.
        StandIn.waitFor(() -> String.valueOf(shadow.getLastLoadedUrl()).contains("PingAn"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:KB.call('{\"cmd\": \"data\", \"args\": {"));
    }
}
