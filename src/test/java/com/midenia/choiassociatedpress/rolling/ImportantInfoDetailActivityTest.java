/*
 * Stores four comment rows, opens ImportantInfoDetailActivity for article 1001, and reads what its
 * comment list adapter holds. One row belongs to another article and one is a reply to comment 1,
 * so only two comments are expected, newest first. The comments helper keeps only
 * CommentDetailBean items, so any other entries the adapter holds are ignored.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.common.widget.comment.CommentListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** An important info's detail lists the article's comments (not their replies), newest first, with their authors. */
@RunWith(RobolectricTestRunner.class)
public class ImportantInfoDetailActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheArticlesCommentsNewestFirst() {
        List<JSONObject> rows = server.store.writable("comments");
        rows.add(comment(1, "1001", "Ann", "first comment", null));
        rows.add(comment(2, "1001", "Bob", "second comment", null));
        // A non-null reply_cid marks this row as a reply, so it must not appear in the list.
        rows.add(comment(3, "1001", "Cid", "a reply", "1"));
        rows.add(comment(4, "1002", "Dan", "another article", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportantInfoDetailActivity.class)
                .putExtra("article_id", "1001");

        ImportantInfoDetailActivity activity = Robolectric.buildActivity(ImportantInfoDetailActivity.class, intent)
                .setup().get();
        CommentListView list = activity.commentList;
        // Waits for at least two rather than exactly two, so a list that is too long fails the
        // size check below instead of making the wait hang.
        StandIn.waitUntil(() -> comments(list).size() >= 2);

        List<CommentDetailBean> shown = comments(list);
        assertEquals(2, shown.size());
        assertEquals("second comment", shown.get(0).content);
        assertEquals("Bob", shown.get(0).userName);
        assertEquals("first comment", shown.get(1).content);
    }

    private static List<CommentDetailBean> comments(CommentListView list) {
        ListAdapter adapter = list.getAdapter();
        List<CommentDetailBean> out = new ArrayList<>();
        // A null adapter gives an empty result, so the wait keeps polling until the list is
        // attached.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentDetailBean) {
                out.add((CommentDetailBean) adapter.getItem(i));
            }
        }
        return out;
    }

    private static JSONObject comment(int id, String articleId, String user, String content, String replyTo) {
        // Passing true makes fastjson keep the keys in insertion order.
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("article_id", articleId);
        c.put("uid", "u" + id);
        c.put("username", user);
        c.put("content", content);
        c.put("reply_cid", replyTo);
        // ctime grows with id, so comment 2 is newer than comment 1 and must be listed first.
        c.put("ctime", 1797235200L + id);
        return c;
    }
}
