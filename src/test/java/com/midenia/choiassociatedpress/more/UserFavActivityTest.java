/*
 * Robolectric tests of the favourites screen for user 13800000001, who is logged in on a
 * StandInServer for each test. collect() inserts collection records for uid 1001 into the server
 * store before the screen opens. One test checks the row order and which rows show the title icon.
 * The other pulls to refresh and checks that the two collections are not listed twice.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** My favourites list the user's collections, newest collected first, with the day collected. */
@RunWith(RobolectricTestRunner.class)
public class UserFavActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    /**
     * Adds a collection of articleId by uid 1001 at ctime, in seconds. The title shown for it
     * comes from the server's article with that id.
     */
    private void collect(String articleId, long ctime) {
        JSONObject c = new JSONObject();
        c.put("uid", "1001");
        c.put("article_id", articleId);
        c.put("ctime", ctime);
        server.store.insert("collections", c);
    }

    @Test
    public void listsTheCollectionsNewestFirst() {
        // The second ctime is 86400 seconds, one day, later, so article 2001 is the newest and
        // should be listed first.
        collect("1001", 1765670400L);
        collect("2001", 1765756800L);
        UserFavActivity fav = Robolectric.buildActivity(UserFavActivity.class).setup().get();
        final ListView list = ((PullToRefreshSloganListView) fav.findViewById(R.id.lv_usefav)).getRefreshableView();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // Waits until at least two data rows are laid out after the headers.
                return list.getChildCount() > list.getHeaderViewsCount() + 1;
            }
        });
        int h = list.getHeaderViewsCount();
        View first = list.getChildAt(h);
        assertEquals("What the rate decision means for banks",
                ((TextView) first.findViewById(R.id.tv_userfav_title)).getText().toString());
        // The icon is visible on the first row and gone on the second, and both states are pinned
        // so that a change in which rows get it is caught.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_userfav_title).getVisibility());
        assertEquals("Central bank keeps the benchmark rate unchanged",
                ((TextView) list.getChildAt(h + 1).findViewById(R.id.tv_userfav_title)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(h + 1).findViewById(R.id.iv_userfav_title).getVisibility());
    }

    @Test
    public void pullingDownListsEachCollectionOnce() {
        collect("1001", 1765670400L);
        collect("2001", 1765756800L);
        UserFavActivity fav = Robolectric.buildActivity(UserFavActivity.class).setup().get();
        final PullToRefreshSloganListView pull = (PullToRefreshSloganListView) fav.findViewById(R.id.lv_usefav);
        final ListView list = pull.getRefreshableView();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // getCount includes headers and footers, so both are subtracted to count the
                // collections alone.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });

        // setRefreshing starts a pull-down refresh without any touch events, and the wait lets the
        // reload finish.
        pull.setRefreshing();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !pull.isRefreshing();
            }
        });

        // There are still two items after the refresh, so the reload must replace the list rather
        // than append to it.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
