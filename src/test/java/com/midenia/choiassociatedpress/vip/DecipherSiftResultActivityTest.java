/*
 * Builds a search as a ConsultBundle holding two dates and a plate name, sends it in the
 * data_model extra to DecipherSiftResultActivity, and checks the adapter behind its list against
 * what the consult StandIn server returns. The server is started before and stopped after each
 * test. The test polls the adapter until rows arrive instead of sleeping for a fixed time.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultBundle;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.vip.adapter2.LimitUpDecipherAdapter;
import com.midenia.choiassociatedpress.vip.model.StockPlate;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherDataListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The limit-up review's search results: the limit-ups of a plate between two dates. */
@RunWith(RobolectricTestRunner.class)
public class DecipherSiftResultActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsThePlatesLimitUpsOfTheDates() throws Exception {
        ConsultBundle sift = new ConsultBundle();
        // primaryQuote and secondaryQuote carry the two dates that bound the search, so limit-ups
        // from both days are expected in the result.
        sift.primaryQuote.setDate(2025, 12, 12);
        sift.secondaryQuote.setDate(2025, 12, 15);
        sift.subtitle = "New Energy Vehicles";
        sift.summary = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecipherSiftResultActivity.class);
        intent.putExtra("data_model", sift);
        Activity activity = Robolectric.buildActivity(DecipherSiftResultActivity.class, intent).setup().get();
        LimitUpDecipherAdapter rows = ((LimitUpDecipherDataListView) activity.findViewById(R.id.limit_decipher_list_view)).getAdapter();
        // The results load after setup returns, so this waits only for the first row; the exact
        // count is checked after that.
        StandIn.waitFor(() -> rows.getCount() > 0);
        // one plate: its head, the three limit-ups of the two days, its foot
        assertEquals(5, rows.getCount());
        // Row 0 is the plate's head, and its StockPlate also carries the plate's full stock list,
        // which is read here instead of the middle rows.
        StockPlate plate = (StockPlate) rows.getItem(0);
        assertEquals("New Energy Vehicles", plate.plateName);
        List<String> stocks = new ArrayList<>();
        for (StockUpItem item : plate.stockList) {
            stocks.add(item.stockName + " " + item.upReason);
        }
        // Order follows the stock list: BYD Company twice and CATL once, which makes the three
        // rows between the head and the foot and so the count of 5.
        assertEquals("[BYD Company Monthly sales beat forecasts, CATL New battery orders, BYD Company Export figures]", stocks.toString());
    }
}
