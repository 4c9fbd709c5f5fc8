/*
 * Opens MainTabActivity straight on its members tab and reads the tab's texts and list rows, with
 * a StandInServer serving columns, purchases and follows from a temporary folder. membersTab
 * builds the activity, keeps its controller for tearDown, and waits 3000 ms before handing the
 * activity back. tearDown destroys that controller so its app-wide event subscriptions end, then
 * clears the session and stops the server. One test first opens and destroys a screen before its
 * answer comes, and then expects a later screen still to fill.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.vip.model.VipPreference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The members tab of the main screen, fed by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipChangeFragmentTest {

    /**
     * Fresh data root per test for StandInScreens.serve, so purchases and follows from one test
     * are not seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<MainTabActivity> controller;

    @After
    public void tearDown() {
        // destroyed, so it no longer takes the app-wide events
        controller.pause().stop().destroy();
        // Clears the login from the purchases test so later tests start signed out.
        UserSession.clear();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Every test must go through this, because tearDown destroys controller without checking it
     * for null.
     */
    private Activity membersTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // Index 2 selects the members tab on launch, so no tab switch is needed.
        intent.putExtra("tab_jump_item", 2);
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        StandInScreens.settle(3000);
        return controller.get();
    }

    @Test
    public void membersTabShowsTheColumns() throws Exception {
        // A single free column, price 0, is enough for its title to appear on the tab.
        server = StandInScreens.serve(folder.getRoot(), "columns",
                "[{\"id\":\"501\",\"title\":\"Morning Brief\",\"brief\":\"Before the open\",\"price\":0,\"follow_num\":4,\"ctime\":1797148800}]");
        List<String> texts = StandInScreens.texts(membersTab().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Morning Brief"));
    }

    @Test
    public void aMembersTabLeftWhileItLoadsLetsTheNextOneShowTheColumns() throws Exception {
        // Served with no extra rows, so the Morning Brief column checked below comes from the
        // server's default data.
        server = StandInScreens.serve(folder.getRoot());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("tab_jump_item", 2);
        // left before its answer, which comes while the next one loads
        Robolectric.buildActivity(MainTabActivity.class, intent).setup().pause().stop().destroy();
        List<String> texts = StandInScreens.texts(membersTab().getWindow().getDecorView());
        // The second screen must still show columns even though the answer to the destroyed first
        // screen arrives while it loads.
        assertTrue(texts.toString(), texts.contains("Morning Brief"));
    }

    @Test
    public void aMembersTabShowsTheArticlesOfBoughtAndFollowedColumns() throws Exception {
        server = StandInScreens.serve(folder.getRoot(),
                "purchases", "[{\"uid\":\"1001\",\"type\":\"column\",\"id\":\"21\",\"ctime\":1797148800}]",
                "follows", "[{\"uid\":\"1001\",\"id\":\"22\"}]");
        // Signs in so the tab shows the bought and followed sections for that user instead of the
        // signed-out view.
        StandIn.login(server, "13800000001");
        Activity activity = membersTab();
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        // a tab for the bought and one for the followed columns' articles; the first is column 21's
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已购", "关注", "What the rate decision means for banks")));

        // the bought section's "more" row shows its word and opens the whole list
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        MultiTypeAdapter<?> adapter = (MultiTypeAdapter<?>) list.getAdapter();
        // Walks the adapter to the first VipPreference that is not enabled, which is the bought
        // section's "more" row. The loop has no bound, so the data must contain such an item.
        int more = 0;
        while (!(adapter.getItem(more) instanceof VipPreference) || ((VipPreference) adapter.getItem(more)).isEnabled()) {
            more++;
        }
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list scrolls
        // there first and the short settle lets layout happen.
        list.scrollToPosition(more);
        StandInScreens.settle(500);
        View row = list.findViewHolderForAdapterPosition(more).itemView;
        assertTrue(StandInScreens.texts(row).toString(), StandInScreens.texts(row).contains("更多"));
        row.performClick();
        // The click's result is read from the activity's shadow: the next started intent must name
        // VipMoreActivity.
        assertEquals(VipMoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
