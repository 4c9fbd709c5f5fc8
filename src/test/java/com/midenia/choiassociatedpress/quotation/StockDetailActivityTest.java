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
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("11.32"));
    }
}
