/*
 * Opens SiftResultActivity with a December 2025 date range and waits for its limit-up rows. It
 * taps the consecutive-limit-up header, then feeds a new filter back through onActivityResult.
 * After the reload, a tap on the same header must sort as if it were the first tap.
 */
package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.adapter.LimitAnalysisAdapter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.consult.widget.LimitAnalysisDataListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The limit-up analysis of a filter (筛选结果): its table of limit-ups, sorted by a header's column. */
@RunWith(RobolectricTestRunner.class)
public class SiftResultActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the filter the activity reads from "data_model": primaryQuote holds the first day and
     * secondaryQuote the last, both in December 2025.
     */
    private static ConsultBundle dates(int firstDay, int lastDay) {
        ConsultBundle sift = new ConsultBundle();
        sift.primaryQuote.setDate(2025, 12, firstDay);
        sift.secondaryQuote.setDate(2025, 12, lastDay);
        return sift;
    }

    @Test
    public void aColumnTappedAfterANewFilterSortsFromTheStart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiftResultActivity.class);
        // Days 12 to 15 give five rows in the shipped data.
        intent.putExtra("data_model", dates(12, 15));
        SiftResultActivity activity = Robolectric.buildActivity(SiftResultActivity.class, intent).setup().get();
        LimitAnalysisDataListView table = (LimitAnalysisDataListView) activity.findViewById(R.id.limit_analysis_list_view);
        final LimitAnalysisAdapter rows = table.getAdapter();
        // The rows are read from the table's own adapter, which the load fills after the server
        // answers.
        StandIn.waitFor(() -> rows.getCount() == 5);
        // This first tap sets a sort on the continuity column before the filter changes.
        table.getDataListHeaderView().findViewById(R.id.tv_continuity).performClick();
        // a new filter from the filter screen loads the table again
        activity.onActivityResult(SiftResultActivity.SIFT_REQUEST_CODE, SiftResultActivity.SIFT_REQUEST_CODE,
                new Intent().putExtra("data_model", dates(15, 15)));
        // A single day, 15 to 15, narrows the table to three rows.
        StandIn.waitFor(() -> rows.getCount() == 3);
        // If the earlier tap's sort state survived the reload, this would count as a second tap on
        // the column and the order checked below would not hold.
        table.getDataListHeaderView().findViewById(R.id.tv_continuity).performClick();
        // the first tap on 连板 puts the most consecutive limit-ups first
        StockUpItem first = (StockUpItem) rows.getItem(0);
        // Joins name and upFreq into one string, so a wrong row and a wrong count fail in the same
        // message.
        assertEquals("BYD Company 2", first.stockName + " " + first.upFreq);
    }
}
