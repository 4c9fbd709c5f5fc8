/*
 * Types "ping" into the watch list search against the default QuoteServer data (Moutai, PingAn and
 * an index). It waits for PingAn to show and checks that Moutai is filtered out. It then ticks the
 * result's checkbox and expects StockNameDao to hold sz000001 and the box to stay checked.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The watch list's stock search: a typed query lists the server's matches; ticking one adds it to the watch list. */
@RunWith(RobolectricTestRunner.class)
public class QuotationOptionsSeekActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer();

    @Test
    public void searchListsMatchesAndTickingOneAddsItToTheWatchList() throws Exception {
        Activity activity = Robolectric.buildActivity(QuotationOptionsSeekActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.quotationoptionseek_textview_search)).setText("ping");
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "PingAn");
        QuoteServer.assertShown(shown, "sz000001");
        assertFalse(shown.toString(), shown.contains("Moutai"));

        CheckBox check = (CheckBox) activity.findViewById(R.id.search_result_check);
        assertFalse(check.isChecked());
        check.performClick();
        // This runs any work the click left queued on the main looper before the stored watch list
        // and the checkbox state are read.
        ShadowLooper.idleMainLooper();
        assertTrue(StockNameDao.exists("sz000001"));
        assertTrue(check.isChecked());
    }
}
