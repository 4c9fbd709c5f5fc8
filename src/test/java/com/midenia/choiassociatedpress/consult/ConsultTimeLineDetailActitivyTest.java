/*
 * Opens ConsultTimeLineDetailActitivy for event id 3002 against the local server and waits until
 * the title view is visible and filled. The title must be the one the server holds for that id.
 */
package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A time-axis event's page: the event that /v2/time_axis/get_info_by_id answers for the id. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTimeLineDetailActitivyTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server from the shipped data folder. Event 3002 comes from that data.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServersEvent() throws Exception {
        // Both extras are strings. params_id selects the event, and params_date is passed along as
        // given.
        Intent intent = new Intent().putExtra("params_id", "3002").putExtra("params_date", "1797212200");
        ConsultTimeLineDetailActitivy activity = Robolectric.buildActivity(ConsultTimeLineDetailActitivy.class, intent)
                .setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.textview_title);
        // The title is checked only when both visible and non-empty, since either alone may hold
        // before the response is bound.
        StandIn.waitFor(() -> title.getVisibility() == View.VISIBLE && title.getText().length() > 0);
        assertEquals("Monthly CPI", title.getText().toString());
    }
}
