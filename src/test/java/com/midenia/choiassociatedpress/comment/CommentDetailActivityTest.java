package com.midenia.choiassociatedpress.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * A telegraph's detail shows it across the list and reports it read to the push server; a tap on a
 * comment's text replies to it, and the reply is listed under it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory, passed as the root to
     * StandInScreens.serve and removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Set by open() and overwritten on each call, so it always holds the last opened screen, which
     * is the one stopServer destroys.
     */
    private ActivityController<CommentDetailActivity> detail;

    @Before
    public void startServer() throws Exception {
        // Each test starts logged out, so only a test that calls StandIn.login has a session.
        UserSession.clear();
        // the reported-reads singleton keeps the preferences of the Application it was made in (an earlier test's)
        Field prefs = SectionPrefs.class.getDeclaredField("instance");
        // Clearing the static field through reflection drops the cached instance, so it is built
        // again against this test's Application.
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Comment 1 is top level (reply_cid 0). Comment 2, by uid 1001, answers comment 1, and it
        // is the first reply line that aReplyToACommentIsListedUnderIt reads back.
        server = StandInScreens.serve(folder.getRoot(), "comments", "["
                + "{\"id\":1,\"article_id\":\"1001\",\"uid\":\"2002\",\"username\":\"Other Reader\",\"content\":\"Rates on hold.\",\"reply_cid\":\"0\",\"ctime\":1765000000},"
                + "{\"id\":2,\"article_id\":\"1001\",\"uid\":\"1001\",\"username\":\"Reader One\",\"content\":\"No surprise.\",\"reply_cid\":\"1\",\"ctime\":1765000100}]");
    }

    @After
    public void stopServer() throws Exception {
        StandInScreens.settle(200);
        // The screen is destroyed and the session cleared before the server stops, so the server
        // is the last thing taken down.
        detail.pause().stop().destroy();
        UserSession.clear();
        server.stop();
    }

    /**
     * Builds the detail screen for article 1001 from the article_id extra and runs it to resumed
     * with setup(). It also keeps the controller for teardown.
     */
    private CommentDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("article_id", "1001");
        detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup();
        return detail.get();
    }

    @Test
    public void openingATelegraphShowsItAcrossTheList() throws Exception {
        CommentDetailActivity activity = open();
        StandInScreens.settle(2000);

        List<String> shown = StandInScreens.texts(activity.getWindow().getDecorView());
        // Passing shown as the message prints every text on screen if the telegraph's sentence is
        // missing.
        assertTrue(shown.toString(), shown.toString().contains("The central bank kept its one-year rate at 3.1%"));
        // its row, inflated with no parent, fills the list (not the width of the row's share icons)
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View content = list.findViewById(R.id.telegraph_detail_content);
        // The telegraph's row must be exactly as wide as the list's inner width, which is the list
        // width minus its left and right padding.
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), list.findContainingItemView(content).getWidth());
        View row = list.findContainingItemView(content);
        // The content view must likewise span the row's inner width, with the row's own padding
        // subtracted the same way.
        assertEquals(row.getWidth() - row.getPaddingLeft() - row.getPaddingRight(), content.getWidth());
    }

    @Test
    public void openingATelegraphReportsItsRead() {
        open();
        // The list is fetched once and then polled, so the wait can only end if this is the
        // store's live list.
        final List<JSONObject> reads = server.store.writable("telegraph_reads");
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !reads.isEmpty();
            }
        });

        // Exactly one report: opening the screen once must not report the read twice.
        assertEquals(1, reads.size());
        // The report carries the id under the key articleId, not under article_id as in the
        // intent.
        assertEquals("1001", reads.get(0).getString("articleId"));
    }

    @Test
    public void aReplyToACommentIsListedUnderIt() throws Exception {
        // Logs in before opening the screen, so the screen starts with a session already in place.
        StandIn.login(server, "13800000001");
        final CommentDetailActivity screen = open();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // the list's end (the comments), laid out
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                // Idling 50 ms on each poll lets the scrolled-to rows lay out before their texts
                // are read.
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                return StandInScreens.texts(list).contains("Rates on hold.");
            }
        });
        // findViewById returns the first match in the list's tree.
        View comment = list.findViewById(R.id.comment);
        ListView replies = (ListView) list.findViewById(R.id.comment_listview);
        // The seeded reply, comment 2 answering comment 1, is the first line of the replies list.
        assertEquals("Reader One 回复 Other Reader : No surprise.", text(replies, 0));

        // a tap on the text lands on the view around it that takes taps
        View target = comment;
        while (!target.isClickable()) {
            // The loop relies on a clickable ancestor existing inside the list.
            target = (View) target.getParent();
        }
        target.performClick();
        // Idling lets the reply box that the tap opened settle before text is typed into it.
        StandIn.idle();
        ((EditText) screen.findViewById(R.id.ed_dis_detail)).setText("Thanks.");
        // Publishing sends the reply. The wait below ends when the server holds three comments:
        // the two seeds plus this one.
        screen.findViewById(R.id.bt_dis_detail_pub).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return server.store.writable("comments").size() == 3;
            }
        });
        StandInScreens.settle(300);

        // The new comment at index 2 answers comment 1, the comment whose text was tapped.
        assertEquals("1", server.store.writable("comments").get(2).getString("reply_cid"));
        // The replies list is looked up again after the update rather than reusing the earlier
        // reference.
        replies = (ListView) list.findViewById(R.id.comment_listview);
        assertEquals(2, replies.getAdapter().getCount());
        // There are now two replies, and the new one is listed first, ahead of the seeded one.
        assertEquals("Reader One 回复 Other Reader : Thanks.", text(replies, 0));
    }

    @Test
    public void aRelatedArticleOnlyShownStaysUnread() throws Exception {
        // Adds related article 3001 to telegraph 1001 in the store before the screen loads it.
        for (JSONObject t : server.store.writable("telegraphs")) {
            if ("1001".equals(t.getString("id"))) {
                t.put("recommended_reading", JSON.parseArray(
                        "[{\"id\":\"3001\",\"title\":\"Related piece\",\"img\":\"\",\"type\":\"1\",\"ctime\":1797235200}]"));
            }
        }
        open();
        // Full alpha means the related title is drawn as unread, so merely showing it must not
        // mark it read.
        assertEquals(1.0F, relatedTitle().getAlpha(), 0);
        // Closing and reopening the screen checks that no read state was stored in between either.
        detail.pause().stop().destroy();

        open();
        assertEquals(1.0F, relatedTitle().getAlpha(), 0);
    }

    /**
     * Polls down the list until a row's title1 reads "Related piece", and returns that view.
     */
    private TextView relatedTitle() {
        final RecyclerView list = (RecyclerView) detail.get().findViewById(R.id.recycler_view);
        final TextView[] title = new TextView[1];
        StandIn.waitUntil(new StandIn.Condition() {
            // The row position to scroll to on the next poll, advanced on every call to met().
            int next;

            public boolean met() {
                // down the list a row at a time, to the related articles under the telegraph
                list.scrollToPosition(next++ % Math.max(1, list.getAdapter().getItemCount()));
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title1);
                    // contentEquals compares the CharSequence from getText() directly, with no
                    // toString().
                    if (t != null && "Related piece".contentEquals(t.getText())) {
                        title[0] = t;
                    }
                }
                return title[0] != null;
            }
        });
        return title[0];
    }

    /**
     * Builds row i fresh from the adapter instead of reading a laid-out child, so it works for
     * rows that are not on screen.
     */
    private static String text(ListView replies, int i) {
        View row = replies.getAdapter().getView(i, null, replies);
        return ((TextView) row.findViewById(R.id.comment_item)).getText().toString();
    }
}
