package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertTrue;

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

/** The limit lists' page, opened from the tape on a list: that list's stocks. */
@RunWith(RobolectricTestRunner.class)
public class MarketVaneActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsTheStocksOfTheChosenList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketVaneActivity.class);
        intent.putExtra("market_fragment_index", 4);
        Activity activity = Robolectric.buildActivity(MarketVaneActivity.class, intent).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "LONGi Green");
        // today's limit-downs (the fifth list): the stock, its fall and the reason
        assertTrue(shown.toString(), shown.contains("-10.00%"));
        assertTrue(shown.toString(), shown.contains("Solar prices fall"));
    }
}
