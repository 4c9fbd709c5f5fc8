package com.midenia.choiassociatedpress.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.StandInScreens;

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
 * A telegraph's detail against the backend stand-in (as a push or a search result opens it): it
 * shows the telegraph, and opening it reports the telegraph read to the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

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
    public void openingATelegraphShowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("article_id", "1001");

        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        StandInScreens.settle(2000);

        List<String> shown = StandInScreens.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.toString().contains("The central bank kept its one-year rate at 3.1%"));
    }

    @Test
    public void openingATelegraphReportsItsRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("article_id", "1001");

        Robolectric.buildActivity(CommentDetailActivity.class, intent).setup();
        List<JSONObject> reads = server.store.writable("telegraph_reads");
        long end = System.currentTimeMillis() + 10000;
        while (reads.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        assertEquals(1, reads.size());
        assertEquals("1001", reads.get(0).getString("articleId"));
    }
}
