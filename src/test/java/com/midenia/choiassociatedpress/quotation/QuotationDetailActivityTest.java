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

/** A plate's page, opened from a stock's plate row: the plate's change and its stocks, most risen first. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsThePlateAndItsStocks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationDetailActivity.class);
        intent.putExtra("quotation_detail_blockid", "cls80001");
        Activity activity = Robolectric.buildActivity(QuotationDetailActivity.class, intent).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "SMIC");
        assertTrue(shown.toString(), shown.contains("Artificial Intelligence"));
        assertTrue(shown.toString(), shown.contains("+2.15%"));
        String rows = shown.toString();
        assertTrue(rows, rows.contains("CATL, 198.00, +10.00%, , 0, 0.00, SMIC, 95.40, +6.00%"));
    }
}
