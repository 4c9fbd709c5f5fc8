/*
 * Starts the sharing screen for sz000001 against the default QuoteServer data and waits for PingAn
 * to appear. It checks the symbol, the price and the change line, then clicks share and expects
 * the activity to be finishing.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The sharing screen shows the server's quote of the stock it is given; its share button leaves. */
@RunWith(RobolectricTestRunner.class)
public class QuotationSharingPlansActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer();

    @Test
    public void showsTheStocksQuoteAndLeavesOnShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationSharingPlansActivity.class)
                .putExtra("params_stockid", "sz000001");
        Activity activity = Robolectric.buildActivity(QuotationSharingPlansActivity.class, intent).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "PingAn");
        // The change line that follows is built from the app's own format string with diff 0.12
        // and change 1.07 (0.0107 as a percent), so a wording change in that resource does not
        // break the test.
        QuoteServer.assertShown(shown, "sz000001", "11.32");
        // the change in points and in percent
        QuoteServer.assertShown(shown, activity.getString(R.string.sharingplans_fu, "0.12", "1.07"));

        // Only isFinishing is checked, so the test holds whether or not the click also starts
        // another activity.
        activity.findViewById(R.id.sharingplans_textview_share).performClick();
        assertTrue(activity.isFinishing());
    }
}
