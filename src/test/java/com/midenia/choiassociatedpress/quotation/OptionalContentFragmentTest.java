/*
 * Logs in against a StandInServer and builds MainTabActivity. It then switches to the quotation
 * tab, moves that tab's pager to page 1, and waits for a stock name to appear before checking that
 * row's price and change and the visibility of the trading entrance. The main looper is idled
 * after the build and after the tab switch, so fragment work has run before the fragment is looked
 * up by tag.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** The market tab's watch list page: the logged-in user's stocks with their quotes, and the trading entrance. */
@RunWith(RobolectricTestRunner.class)
public class OptionalContentFragmentTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        StandIn.login(server, "13800000001");
    }

    @After
    public void stopServer() {
        // The session is cleared before the server stops; the next test logs in again in setUp.
        UserSession.clear();
        server.stop();
    }

    @Test
    public void showsTheUsersStocksWithTheirQuotes() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Idled so the tab host and its first fragments exist before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("quotation");
        shadowOf(Looper.getMainLooper()).idle();
        ((QuotationMainFragment) tabs.getSupportFragmentManager().findFragmentByTag("quotation")).lazyLoad().setCurrentItem(1, false);
        // The pager moved to page 1 with smoothScroll false, so it switches at once. The wait then
        // ends when a stock name appears anywhere in the window.
        List<String> shown = QuoteServer.waitFor(tabs.getWindow().getDecorView(), "Kweichow Moutai");
        // the shipped user watches one stock: its price and change in percent
        QuoteServer.assertShown(shown, "1480.5", "-1.17%");
        // with brokers listed, the trading entrance shows
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.optional_transaction).getVisibility());
    }
}
