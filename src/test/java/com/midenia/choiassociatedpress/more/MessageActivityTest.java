/*
 * Robolectric tests of the message screens, each run against a StandInServer with user 13800000001
 * logged in. The first opens the message centre, waits until its first row shows the latest
 * message with a visible red dot, and taps it. It then builds SystemMessageActivity from the
 * recorded intent and checks its two items. The second inserts a comment by uid 1001 plus a reply
 * to it from uid 2002, opens the reminders screen and reads the single row's name, reply and
 * quoted comment.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.more.bean.PushResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The message centre's latest message opens the system messages; the reminders list replies to the user. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Logging in during setUp means every screen opens for a signed-in user. The reminder test
        // treats this user as uid 1001.
        StandIn.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    /**
     * Returns the inner ListView of the pull-to-refresh wrapper; headers, rows and clicks all
     * belong to this inner list.
     */
    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshSloganListView) a.findViewById(id)).getRefreshableView();
    }

    /** The first row after the list's headers. */
    private static View first(ListView list) {
        // getChildAt counts laid-out children only, so this is the first data row only while the
        // list is at the top. It returns null until that row exists.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void centreShowsTheLatestMessageAndOpensTheSystemMessages() {
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView rows = list(centre, R.id.list_message);
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // The child count is checked first so that first(rows) is never read while it
                // would still be null.
                return rows.getChildCount() > rows.getHeaderViewsCount()
                        && "The market review of the week is out.".equals(text(first(rows), R.id.tv_desc));
            }
        });
        assertEquals(View.VISIBLE, first(rows).findViewById(R.id.iv_red_dot).getVisibility());

        // The click uses the adapter position of the first data row, with the header views counted
        // in.
        rows.performItemClick(first(rows), rows.getHeaderViewsCount(), 0);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());

        // Building the next screen from the recorded intent carries over any extras the centre put
        // on it.
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get();
        final ListView list = list(messages, R.id.list_system_message);
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // getCount includes header views, so they are subtracted to count the messages
                // alone.
                return list.getCount() - list.getHeaderViewsCount() == 2;
            }
        });
        // getItemAtPosition returns the adapter's PushItem, so the first message is checked on the
        // data rather than on a row view.
        assertEquals("The market review of the week is out.",
                ((PushResponse.PushItem) list.getItemAtPosition(list.getHeaderViewsCount())).message);
    }

    @Test
    public void remindersListTheRepliesToTheUsersComments() {
        // The user's own comment 501. The reply below points to it through reply_cid and to its
        // author through reply_uid.
        JSONObject mine = new JSONObject();
        mine.put("id", 501);
        mine.put("uid", "1001");
        mine.put("content", "Strong quarter.");
        mine.put("ctime", 1765670400L);
        server.store.insert("comments", mine);
        JSONObject reply = new JSONObject();
        reply.put("id", 502);
        reply.put("uid", "2002");
        reply.put("username", "Other Reader");
        reply.put("content", "Agreed.");
        reply.put("reply_cid", "501");
        reply.put("reply_uid", "1001");
        reply.put("ctime", 1765674000L);
        server.store.insert("comments", reply);

        CommentRemindActivity reminds = Robolectric.buildActivity(CommentRemindActivity.class).setup().get();
        final ListView list = list(reminds, R.id.list_comment_remind);
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return list.getChildCount() > list.getHeaderViewsCount();
            }
        });
        // Exactly one reminder is listed: the other reader's reply, and not the user's own
        // comment.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        View row = first(list);
        assertEquals("Other Reader", text(row, R.id.tv_name));
        assertEquals("Agreed.", text(row, R.id.tv_content));
        // tv_replay_comment shows the text of the comment being answered, which is comment 501.
        assertEquals("Strong quarter.", text(row, R.id.tv_replay_comment));
    }
}
