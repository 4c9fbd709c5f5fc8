/*
 * Checks VipMoreActivity, opened through its static showActivity from a bare host activity,
 * against a StandInServer where user 1001 follows column 22. openMore serves the data, logs in,
 * takes the intent showActivity started, builds the activity from it and waits 2000 ms for the
 * first page; both tests start there. One reads the first page from the adapter directly. The
 * other runs a pull-down refresh and expects the same list again, not a longer one. tearDown
 * clears the session and stops the server, which openMore must have set.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.vip.model.VipMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The members tab's "more" of the followed columns: their articles, newest first. */
@RunWith(RobolectricTestRunner.class)
public class VipMoreActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    /** The logged-in user, who follows column 22, opens its "more" list, and its first page comes. */
    private Activity openMore() throws Exception {
        // Only the follows row is given; the column's articles come from the server's default
        // data.
        server = StandInScreens.serve(folder.getRoot(), "follows", "[{\"uid\":\"1001\",\"id\":\"22\"}]");
        StandIn.login(server, "13800000001");
        // A bare Activity is only the context showActivity starts from; its shadow records the
        // outgoing intent that the next line builds the screen from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VipMoreActivity.showActivity(from, true);
        Activity more = Robolectric.buildActivity(VipMoreActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandInScreens.settle(2000);
        return more;
    }

    @Test
    public void listsTheArticlesOfTheFollowedColumns() throws Exception {
        Activity more = openMore();
        RecyclerView list = ((RefreshLoadingLayout) more.findViewById(R.id.refresh_layout)).getRecyclerView();
        MultiTypeAdapter<?> adapter =
                (MultiTypeAdapter<?>) list.getAdapter();
        // Two articles are expected on the first page of the followed column.
        assertEquals(2, adapter.getDataCount());
        VipMessage first = (VipMessage) adapter.getItem(0);
        assertEquals("Inside the chip order book", first.title);
        // type is expected to equal the followed column's id, 22, and typeName to be that column's
        // name.
        assertEquals(22, first.type);
        assertEquals("Deep Dive", first.typeName);
    }

    @Test
    public void aPullDownListsTheNewestArticlesAgain() throws Exception {
        Activity more = openMore();
        RefreshLoadingLayout layout = (RefreshLoadingLayout) more.findViewById(R.id.refresh_layout);
        // autoRefresh starts the pull-down refresh from code, with no touch gesture.
        layout.getRefreshLayout().autoRefresh();
        StandInScreens.settle(2000);
        MultiTypeAdapter<?> adapter = (MultiTypeAdapter<?>) layout.getRecyclerView().getAdapter();
        // Still two after the refresh, with the same first title, so the refresh replaces the page
        // rather than appending to it.
        assertEquals(2, adapter.getDataCount());
        assertEquals("Inside the chip order book", ((VipMessage) adapter.getItem(0)).title);
    }
}
