/*
 * Drives the user home screen under Robolectric against a StandInServer. setUp starts the server
 * and logs in. The test puts one comment row into the server's store, opens the screen for uid
 * 1001, and waits until the list holds a row beyond its headers before reading that row. tearDown
 * settles pending work, stops the server and clears UserSession, so the next test starts with no
 * session.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** A user's home page shows the profile header and the user's comments with their articles. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {
    /**
     * Created anew in setUp for each test and stopped in tearDown; the test writes its comment row
     * through this server's store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        // UserSession is cleared last, so nothing from this test's login reaches the next test.
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    /**
     * Reads the text of the view with the given id under v; throws ClassCastException if that view
     * is not a TextView, and NullPointerException if no view has that id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersCommentsWithTheirArticles() {
        JSONObject c = new JSONObject();
        c.put("id", 601);
        c.put("uid", "1001");
        // article_id 1001 names the article whose title the row is expected to show below.
        c.put("article_id", "1001");
        c.put("content", "Steady as expected.");
        c.put("ctime", 1765670400L);
        server.store.insert("comments", c);

        // The uid extra matches the comment's uid, so the inserted comment belongs to the user the
        // screen opens for.
        Intent intent = new Intent().putExtra("uid", "1001");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        assertEquals("Reader One", text(home.getWindow().getDecorView(), R.id.tv_userhome_username));
        final ListView list = ((PullToRefreshSloganListView) home.findViewById(R.id.lv_usehome)).getRefreshableView();
        // Counting only children past the headers means the wait ends once the first comment row
        // is laid out, not when the header alone is present.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return list.getChildCount() > list.getHeaderViewsCount();
            }
        });
        // The first child after the headers is the single inserted comment.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Steady as expected.", text(row, R.id.tv_usercomment_comment));
        assertEquals("Central bank keeps the benchmark rate unchanged", text(row, R.id.tv_usercomment_article));
        assertEquals(View.GONE, home.findViewById(R.id.tv_userhome_nodata).getVisibility());
        // the answer's has_more is 0: no page follows, only pull-down remains
        assertEquals("PULL_FROM_START",
                ((PullToRefreshSloganListView) home.findViewById(R.id.lv_usehome)).getMode().name());
    }
}
