package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A stock's detail page: the quote the server answers for it. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer();

    @Test
    public void showsTheStocksQuote() throws Exception {
        Activity activity = Robolectric.buildActivity(StockDetailActivity.class,
                StockDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "SZ000001")).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "11.32");
        assertTrue(shown.toString(), shown.contains("000001 PingAn"));
        // the change in percent, with its rise
        assertTrue(shown.toString(), shown.contains("0.12  1.07%"));
    }
}
