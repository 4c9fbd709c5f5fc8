/*
 * Opens PlateListActivity against the local server and waits for the three plates from
 * /v2/themes/get_plate_list. It checks their order and formatted change, taps the first, then
 * builds ConsultPlateDetailActivity from the recorded intent. That checks the page's lead title
 * and that its top view names the same plate.
 */
package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.widget.DecoratePlateView;
import com.midenia.choiassociatedpress.consult.widget.PullToRefreshSloganGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The concept plates that /v2/themes/get_plate_list answers, and a plate's page opened from one. */
@RunWith(RobolectricTestRunner.class)
public class PlateListActivityTest {

    /**
     * Each test starts and stops its own server, so port 443 is free for the next one.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePlatesAndOpensOne() throws Exception {
        PlateListActivity list = Robolectric.buildActivity(PlateListActivity.class, new Intent()).setup().get();
        // plate_list is a pull-to-refresh wrapper, and its refreshable view is the GridView whose
        // children are the plate cells.
        final GridView grid = ((PullToRefreshSloganGridView) list.findViewById(R.id.plate_list)).getRefreshableView();
        // Polls until all three cells are laid out as children, since getChildAt only reaches
        // laid-out cells.
        StandIn.waitFor(() -> grid.getChildCount() == 3);
        // highest rise first
        assertEquals("Artificial Intelligence", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_plate_name)).getText().toString());
        // The change is shown signed, with two decimals and a percent sign.
        assertEquals("+2.15%", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_plate_change)).getText().toString());
        assertEquals("Semiconductors", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_plate_name)).getText().toString());

        // Position 0 with id 0 goes through the grid's item-click listener, the path a finger tap
        // takes.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ConsultPlateDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Building the detail from the started intent carries over whatever extras the list put on
        // it, so a missing plate id shows here as an empty page.
        ConsultPlateDetailActivity detail = Robolectric.buildActivity(ConsultPlateDetailActivity.class, opened).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        // The title fills only after the server answers, so the length check is the wait
        // condition.
        StandIn.waitFor(() -> title.getText().length() > 0);
        assertEquals("AI model release lifts software makers", title.getText().toString());
        DecoratePlateView top = (DecoratePlateView) detail.findViewById(R.id.dpw_top);
        assertEquals("Artificial Intelligence", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
    }
}
