package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.vip.fragment.InteractHeadListFragment;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The investor Q&A platform, opened from the members tab's column 20020: its followed tab lists
 * the companies' answers to the questions naming the user's keywords, newest answer first.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractPlatformsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    @Test
    public void theFollowedTabShowsTheAnswersNamingTheUsersKeywords() throws Exception {
        server = StandInScreens.serve(folder.getRoot(), "keywords", "[{\"id\":1,\"uid\":\"1001\",\"keyword\":\"Ping An\"}]");
        UserSession.clear();
        StandIn.login(server, "13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openInteractPlatformsWithStatus(from, "0", "Investor Q&A");
        FragmentActivity platform = (FragmentActivity) Robolectric.buildActivity(InteractPlatformsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        StandInScreens.settle(2000);

        ListView list = null;
        for (Fragment f : platform.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractHeadListFragment) {
                list = (ListView) ((PullToRefreshBase<?>) f.getView().findViewById(R.id.lv_scroll)).getRefreshableView();
            }
        }
        ListAdapter rows = list.getAdapter();
        // the keyword header, Ping An Bank's two answers, the footer
        assertEquals(4, rows.getCount());
        SubscribedArticle newest = (SubscribedArticle) rows.getItem(1);
        assertEquals(20020, newest.type);
        assertEquals("sz000001", newest.stockId);
        View shown = rows.getView(1, null, list);
        assertTrue(((TextView) shown.findViewById(R.id.interact_item_title)).getText().toString()
                .contains("Will the bank raise its dividend payout next year?"));
        assertEquals("The payout is set by the board each year in line with earnings.",
                ((TextView) shown.findViewById(R.id.interact_item_content)).getText().toString());
    }
}
