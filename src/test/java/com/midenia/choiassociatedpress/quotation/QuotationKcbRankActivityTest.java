/*
 * Opens the STAR rank screen on the shipped stubs/server/data folder, waits until SMIC is visible,
 * then checks that a price and a signed percent rise are shown.
 */
package com.midenia.choiassociatedpress.quotation;


import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The STAR market's rank page, opened from the quote page's STAR section. */
@RunWith(RobolectricTestRunner.class)
public class QuotationKcbRankActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void listsTheStarMarketsStocks() throws Exception {
        Activity activity = Robolectric.buildActivity(QuotationKcbRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotationKcbRankActivity.class)).setup().get();
        // The visible texts come back after SMIC appears or after about 100 polls of 100 ms. If it
        // never appears, assertShown fails and prints the whole list.
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "SMIC");
        // each stock with its price and rise
        QuoteServer.assertShown(shown, "95.40", "+6.00%");
    }
}
