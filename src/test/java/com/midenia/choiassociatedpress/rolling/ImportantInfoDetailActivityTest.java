package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.common.widget.comment.CommentListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import server.StandInServer;

/**
 * An important info's detail against the backend stand-in: under the article it lists the
 * article's comments (not their replies), newest first, with their authors.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantInfoDetailActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File("stubs/server/data"), 443);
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
        rows.add(comment(3, "1001", "Cid", "a reply", "1"));
        rows.add(comment(4, "1002", "Dan", "another article", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportantInfoDetailActivity.class)
                .putExtra("article_id", "1001");

        ImportantInfoDetailActivity activity = Robolectric.buildActivity(ImportantInfoDetailActivity.class, intent)
                .setup().get();
        CommentListView list = activity.commentList;
        long end = System.currentTimeMillis() + 10000;
        while (comments(list) < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        assertEquals(2, comments(list));
        CommentDetailBean newest = comment(list, 0);
        assertEquals("second comment", newest.content);
        assertEquals("Bob", newest.userName);
        assertEquals("first comment", comment(list, 1).content);
    }

    private static int comments(CommentListView list) {
        ListAdapter adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof CommentDetailBean ? 1 : 0;
        }
        return n;
    }

    private static CommentDetailBean comment(CommentListView list, int index) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CommentDetailBean && n++ == index) {
                return (CommentDetailBean) o;
            }
        }
        throw new AssertionError("no comment " + index);
    }

    private static JSONObject comment(int id, String articleId, String user, String content, String replyTo) {
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("article_id", articleId);
        c.put("uid", "u" + id);
        c.put("username", user);
        c.put("content", content);
        c.put("reply_cid", replyTo);
        c.put("ctime", 1797235200L + id);
        return c;
    }
}
