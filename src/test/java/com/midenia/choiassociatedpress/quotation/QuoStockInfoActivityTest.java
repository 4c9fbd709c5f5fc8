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

/** The new issues' page, opened from the quote page's new-stock strip: the day's calendar and the recently listed. */
@RunWith(RobolectricTestRunner.class)
public class QuoStockInfoActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsTheCalendarAndTheRecentlyListed() throws Exception {
        Activity activity = Robolectric.buildActivity(QuoStockInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoStockInfoActivity.class)).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "Summit Foods");
        // today's subscription: the issue price and the most one may apply for
        QuoteServer.assertShown(shown, "Nova Robotics", "9000.00股");
        // listed ten days ago at 10.00: up 113% since, seven trading days
        QuoteServer.assertShown(shown, "+113.00%", "7天");
    }
}
