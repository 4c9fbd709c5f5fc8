/*
 * Opens the detail screen for stock sz000001 while the server serves one comment row. It then
 * finds the news row by its headline text, taps it and follows the recorded intent into
 * ConsultDeepnessActivity. That page must show a comment count of 1, which matches the single
 * served comment. The server is stopped in finally, so a failed assertion still shuts it down.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StandInServer;

/** A stock page's news row (a plate event) opens the event as an article, with its comments counted. */
@RunWith(RobolectricTestRunner.class)
public class StockNewsHolderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewsRowOpensItsEvent() throws Exception {
        StandInServer server = StandInScreens.serve(folder.getRoot(), "comments", "[{\"id\": 1, \"article_id\": \"902\", "
                + "\"uid\": \"1001\", \"username\": \"Reader One\", \"content\": \"Big plans\", \"ctime\": 1797100100}]");
        try {
            Activity stock = Robolectric.buildActivity(StockDetailActivity.class,
                    StockDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "sz000001")).setup().get();
            // Gives the screen's asynchronous loads time to finish, because the headline exists
            // only once the news list has been filled.
            StandInScreens.settle(3000);
            ArrayList<View> found = new ArrayList<>();
            stock.getWindow().getDecorView().findViewsWithText(found, "Data centre spending plans raised", View.FIND_VIEWS_WITH_TEXT);
            View row = found.get(0);
            // findViewsWithText returns the TextView itself, so the loop climbs until the parent
            // is the RecyclerView, which yields the whole item view that takes the row tap.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Moves past the app's rapid-click guard so this first tap is not ignored.
            StandIn.pastClickGuard();
            row.performClick();

            // Robolectric only records the started intent, so the test reads its target class
            // here.
            Intent next = shadowOf(stock).getNextStartedActivity();
            assertEquals(ConsultDeepnessActivity.class.getName(), next.getComponent().getClassName());
            // The recorded intent is not launched by itself, so the event activity is built from
            // it by hand.
            Activity event = Robolectric.buildActivity(ConsultDeepnessActivity.class, next).setup().get();
            StandInScreens.settle(2000);
            TextView comments = (TextView) event.findViewById(R.id.tv_comment_num_more);
            assertEquals(View.VISIBLE, comments.getVisibility());
            assertEquals("1", comments.getText().toString());
        } finally {
            server.stop();
        }
    }
}
