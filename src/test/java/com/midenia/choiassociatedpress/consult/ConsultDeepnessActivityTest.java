/*
 * Opens ConsultDeepnessActivity with an article_id and params_type, as the reference screen does,
 * against the local server started in setUp and stopped in tearDown. The first test seeds one
 * comment row and waits for the count view to appear. The second test logs a user in and gives the
 * article a commentary hint. It waits for that hint, then taps the comment bar and expects a
 * CommentDialogFragment in the content frame.
 */
package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StandInServer;

/** An article's page as the reference screen opens it: the server's article, its comment count shown. */
@RunWith(RobolectricTestRunner.class)
public class ConsultDeepnessActivityTest {

    /**
     * A fresh server for each test, so rows inserted into its store do not leak between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // The second test logs in, and the session outlives the activity, so it is cleared here
        // before the next test starts.
        UserSession.clear();
        // Stopping the server frees port 443 for the next test's start.
        server.stop();
    }

    @Test
    public void showsTheServersArticle() throws Exception {
        // One comment row tied to article 2001, so the count the screen shows should be exactly
        // "1".
        server.store.insert("comments", JSONObject.parseObject("{\"id\":1,\"article_id\":\"2001\"}"));
        Intent intent = new Intent().putExtra("article_id", "2001").putExtra("params_type", "2");
        ConsultDeepnessActivity detail = Robolectric.buildActivity(ConsultDeepnessActivity.class, intent).setup().get();
        final TextView count = (TextView) detail.findViewById(R.id.tv_comment_num_more);
        // The count view stays hidden until the server's answer is bound. Waiting on visibility
        // keeps the test from reading an empty view.
        StandIn.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aReaderOpensTheCommentBoxOfAnArticleWithOneHint() throws Exception {
        // Logs in by phone number through the account package's helper, which shares the same
        // server, because opening the comment box needs a logged-in reader.
        com.midenia.choiassociatedpress.account.StandIn.login(server, "13800000001");
        // The article's commentary list feeds the hint of the comment bar. A one-entry list makes
        // "Your view?" the hint.
        server.store.find("articles", "id", "2001").put("commentary", Arrays.asList("Your view?"));
        Intent intent = new Intent().putExtra("article_id", "2001").putExtra("params_type", "2");
        ConsultDeepnessActivity detail = Robolectric.buildActivity(ConsultDeepnessActivity.class, intent).setup().get();
        final TextView hint = (TextView) detail.findViewById(R.id.detail_common_text_hint);
        StandIn.waitFor(() -> "Your view?".equals(String.valueOf(hint.getHint())));
        detail.findViewById(R.id.show_comment_layout).performClick();
        // The comment box is added as a fragment on android.R.id.content after the click is
        // processed on the main looper, so the test polls for it.
        StandIn.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CommentDialogFragment);
    }
}
