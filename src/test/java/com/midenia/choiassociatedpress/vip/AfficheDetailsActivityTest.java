package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.StandInScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

/** An affiche's detail page, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfficheDetailsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsTheAfficheTitle() throws Exception {
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"801\",\"title\":\"Notice one\",\"content\":\"<p>Dividend</p>\",\"type\":\"7\",\"ctime\":1797148800}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficheDetailsActivity.class);
        intent.putExtra("article_id", "801");
        Activity activity = Robolectric.buildActivity(AfficheDetailsActivity.class, intent).setup().get();
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Notice one"));
    }
}
