/*
 * Robolectric tests of the comment list for uid 1001, run against a StandInServer that is started
 * before each test and stopped after it. Comments are inserted into the server store before the
 * screen opens, and the tests read the inner list under its header views. One test checks the
 * header text and that a row tap starts CommentDetailActivity with the comment's article id. The
 * other waits for the first page, then drags upward at the list's end and waits for the remaining
 * rows.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A user's comment list: a header with no "null", a row opens its telegraph, a pull-up at the end loads older ones. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Clearing UserSession keeps a login from another test from leaking into this one;
        // tearDown clears it again.
        UserSession.clear();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        UserSession.clear();
        server.stop();
    }

    /**
     * Inserts count comments with ids 1 to count, all by uid 1001 on article 1001. ctime grows
     * with the id, so comment 1 is the oldest; for count 25, ctime runs from base + 1 to base +
     * 25.
     */
    private void comments(int count) {
        for (int id = 1; id <= count; id++) {
            JSONObject c = new JSONObject();
            c.put("id", id);
            c.put("uid", "1001");
            c.put("article_id", "1001");
            c.put("content", "comment " + id);
            c.put("ctime", 1765670400L + id);
            server.store.insert("comments", c);
        }
    }

    private CommentListActivity open() {
        // The "uid" extra selects whose comments are listed, and it matches the uid on every
        // inserted row.
        return Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("uid", "1001")).setup().get();
    }

    @Test
    public void aCommentRowOpensItsTelegraph() throws Exception {
        comments(1);
        CommentListActivity page = open();
        StandInScreens.settle(1500);
        // A field missing from the reply must not appear in the header as the literal text "null".
        assertFalse(((TextView) page.findViewById(R.id.tv_userhome_info)).getText().toString().contains("null"));

        ListView list = ((PullToRefreshSloganListView) page.findViewById(R.id.lv_usehome)).getRefreshableView();
        // Header views come first in the adapter, so the first data row sits at the header count,
        // not at 0.
        int row = list.getHeaderViewsCount();
        // performItemClick needs a view, a position and an id, so a fresh row view and the id are
        // taken from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));

        // Robolectric records started activities instead of launching them; the next recorded
        // intent is read back to check its target and extra.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("article_id"));
    }

    @Test
    public void aPullUpAtTheEndLoadsTheOlderComments() {
        // the screen opens for a logged-in reader only
        StandIn.login(server, "13800000001");
        // The wait below expects the first load to show 20 rows, which leaves 5 of the 25 comments
        // for the next page.
        comments(25);
        CommentListActivity screen = open();
        final PullToRefreshSloganListView pull = (PullToRefreshSloganListView) screen.findViewById(R.id.lv_usehome);
        final ListView list = pull.getRefreshableView();
        final int headers = list.getHeaderViewsCount();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == headers + 20;
            }
        });

        // The list is scrolled to its last row, and canScrollVertically(1) returning false
        // confirms it is at the bottom, where a pull-up should load more.
        list.setSelection(list.getAdapter().getCount() - 1);
        StandIn.idle();
        assertFalse(list.canScrollVertically(1));
        // a finger drags up over the list's end and lets go
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag starts at 0.9 of the height and moves up by 0.08·y per step, in 10 moves 16 ms
        // apart. For a height of 1000, y is 900, the tenth move reaches 900 − 720 = 180, and the
        // finger lifts at 0.2·y = 180 at 176 ms.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * y * 0.08f, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y * 0.2f, 0));

        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == headers + 25;
            }
        });
        // Position headers + 24 is the 25th and last data row. Because comment 1 is the oldest,
        // the list is expected to end with it.
        Object last = list.getAdapter().getView(headers + 24, null, list).findViewById(R.id.tv_usercomment_comment);
        assertEquals("comment 1", ((TextView) last).getText().toString());
    }
}
