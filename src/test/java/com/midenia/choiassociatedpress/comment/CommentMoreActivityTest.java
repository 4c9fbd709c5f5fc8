package com.midenia.choiassociatedpress.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.StandInServer;

/** A comment's page with its replies (a comment's "more replies"). */
@RunWith(RobolectricTestRunner.class)
public class CommentMoreActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Assigned in each test and destroyed in tearDown.
     */
    private ActivityController<CommentMoreActivity> more;

    @After
    public void tearDown() throws Exception {
        StandInScreens.settle(200);
        more.pause().stop().destroy();
        UserSession.clear();
        server.stop();
    }

    @Test
    public void aTapOnTheReplyLineOfARemovedCommentOpensNoReplyBox() throws Exception {
        // the comment was removed after its list was shown: the server has no such comment
        server = StandInScreens.serve(folder.getRoot(), "comments", "[]");
        // Logging in rules out a missing session as the reason no reply box opens.
        StandIn.login(server, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentMoreActivity.class)
                .putExtra("id", "1").putExtra("articleid", "1001").putExtra("uid", "2002");
        more = Robolectric.buildActivity(CommentMoreActivity.class, intent).setup();
        CommentMoreActivity screen = more.get();
        StandInScreens.settle(500);

        screen.findViewById(R.id.detail_common_text_hint).performClick();
        StandIn.idle();
        // An empty fragment list means no reply box was added, and the page must also stay open.
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aReplyToACommentWithNoRepliesIsListed() throws Exception {
        // One top-level comment (reply_cid 0) and no replies.
        server = StandInScreens.serve(folder.getRoot(), "comments", "[{\"id\":1,\"article_id\":\"1001\",\"uid\":\"2002\","
                + "\"username\":\"Other Reader\",\"content\":\"Rates on hold.\",\"reply_cid\":\"0\",\"ctime\":1765000000}]");
        StandIn.login(server, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentMoreActivity.class)
                .putExtra("id", "1").putExtra("articleid", "1001").putExtra("uid", "2002").putExtra("ctype", "0");
        more = Robolectric.buildActivity(CommentMoreActivity.class, intent).setup();
        CommentMoreActivity screen = more.get();
        // Waits until the comment's text is on screen, so the page has loaded before the tap.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return StandInScreens.texts(screen.getWindow().getDecorView()).contains("Rates on hold.");
            }
        });

        screen.findViewById(R.id.detail_common_text_hint).performClick();
        StandIn.idle();
        ((EditText) screen.findViewById(R.id.ed_dis_detail)).setText("Thanks.");
        screen.findViewById(R.id.bt_dis_detail_pub).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // Two comments: the seed plus the reply just published.
                return server.store.writable("comments").size() == 2;
            }
        });
        StandInScreens.settle(300);

        // Only the texts under refresh_view are searched, not the whole window.
        List<String> shown = StandInScreens.texts(screen.findViewById(R.id.refresh_view));
        // The reply must appear in the "replier 回复 replied-to : content" form even though the
        // comment had no replies before.
        assertTrue(shown.toString(), shown.contains("Reader One 回复 Other Reader : Thanks."));
    }
}
