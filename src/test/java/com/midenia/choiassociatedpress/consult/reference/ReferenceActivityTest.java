/*
 * Drives ReferenceActivity under Robolectric against a StandInServer that is started before each
 * test and stopped after it. Every test must first call open(), which builds the activity, waits
 * until the list's adapter reports items and then lays the list out so that row views exist. One
 * test counts the entries and reads the second row's subtitle. The other clicks the top block and
 * inspects the intent that the click started.
 */
package com.midenia.choiassociatedpress.consult.reference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The internal-reference screen: each column's newest article, the pinned column in the top block. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test, and tearDown stops it, so no test reuses
        // another's server.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReferenceActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(ReferenceActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The rows arrive asynchronously, so without this wait getItemCount could still be zero
        // and the checks below would race the load.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Lays the list out at a height of 1600, because getChildAt returns nothing until a
        // RecyclerView has laid out its bound rows.
        StandIn.layOut(list, 1600);
    }

    @Test
    public void showsThePinnedColumnOnTopAndTheOtherAsARow() throws Exception {
        open();
        // There are two entries: the pinned top block at position 0 and one ordinary row at
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView row = (TextView) list.getChildAt(1).findViewById(R.id.exclusive_item_subTitle);
        assertEquals("Inside the chip order book", row.getText().toString());
    }

    @Test
    public void aPinnedArticleOpensItsPage() throws Exception {
        open();
        com.midenia.choiassociatedpress.account.StandIn.pastClickGuard(); // the row drops a click within a second of the last one
        list.getChildAt(0).findViewById(R.id.item_referen_top).performClick();
        // getNextStartedActivity returns the intent that the click recorded, or null if nothing
        // was started, in which case getComponent below fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultDeepnessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("article_id"));
    }
}
